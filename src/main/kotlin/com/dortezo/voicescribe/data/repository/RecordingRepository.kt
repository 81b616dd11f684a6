/*
 * Joins the recording rows in Room, their files on disk and a remote transcription service. Reads
 * and writes go straight to RecordingDao. Deletion removes both files through FileManager before
 * the row. Transcription uploads one audio file as multipart form data and wraps the outcome in a
 * Result.
 */
package com.dortezo.voicescribe.data.repository

import com.dortezo.voicescribe.data.local.RecordingDao
import com.dortezo.voicescribe.data.local.RecordingEntity
import com.dortezo.voicescribe.data.remote.TranscriptionResponse
import com.dortezo.voicescribe.data.remote.WhisperApiService
import kotlinx.coroutines.flow.Flow
import okhttp3.MediaType.Companion.toMediaTypeOrNull
import okhttp3.MultipartBody
import okhttp3.RequestBody.Companion.asRequestBody
import java.io.File
import javax.inject.Inject
import javax.inject.Singleton

@Singleton
class RecordingRepository @Inject constructor(
    private val recordingDao: RecordingDao,
    private val whisperApi: WhisperApiService,
    private val fileManager: FileManager
) {
    fun getAllRecordings(): Flow<List<RecordingEntity>> = recordingDao.getAllRecordings()

    suspend fun getRecordingById(id: Long): RecordingEntity? = recordingDao.getRecordingById(id)

    suspend fun insertRecording(recording: RecordingEntity): Long {
        return recordingDao.insert(recording)
    }

    suspend fun updateRecording(recording: RecordingEntity) {
        recordingDao.update(recording)
    }

    suspend fun deleteRecording(recording: RecordingEntity) {
        // Files are deleted first, so if the DAO delete then fails, the row remains and points at
        // files that no longer exist.
        fileManager.deleteRecordingFiles(recording.audioFilePath, recording.transcriptFilePath)
        recordingDao.delete(recording)
    }

    suspend fun transcribeAudio(audioFile: File, diarize: Boolean = true): Result<TranscriptionResponse> {
        return try {
            // The body is read from the file only when the request is sent, so the file must still
            // exist while the call runs.
            val requestBody = audioFile.asRequestBody("audio/mp4".toMediaTypeOrNull())
            // The part is sent under the form field "file" with the file's own name as its
            // filename.
            val audioPart = MultipartBody.Part.createFormData("file", audioFile.name, requestBody)
            val response = whisperApi.transcribe(audioPart, diarize)
            Result.success(response)
        } catch (e: Exception) {
            Result.failure(e)
        }
    }
}
