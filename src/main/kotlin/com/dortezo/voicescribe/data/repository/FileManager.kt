/*
 * Stores audio recordings and their text transcripts in app-private folders under filesDir, and
 * builds share intents that expose those files through a FileProvider. The folder getters create
 * their folder when it is missing, so the file helpers can write right away. Audio names come from
 * DateUtils, and each transcript name is derived from its audio name so both files of a pair share
 * one base name. The share methods turn paths into content URIs and grant the receiving app read
 * access.
 */
package com.dortezo.voicescribe.data.repository

import android.content.Context
import android.content.Intent
import android.net.Uri
import androidx.core.content.FileProvider
import com.dortezo.voicescribe.util.DateUtils
import dagger.hilt.android.qualifiers.ApplicationContext
import java.io.File
import javax.inject.Inject
import javax.inject.Singleton

@Singleton
class FileManager @Inject constructor(
    @ApplicationContext private val context: Context
) {
    /**
     * mkdirs runs on every read, so the folder is recreated if it was removed; it returns false
     * without error when the folder already exists.
     */
    val recordingsDir: File
        get() = File(context.filesDir, "recordings").also { it.mkdirs() }

    val transcriptsDir: File
        get() = File(context.filesDir, "transcripts").also { it.mkdirs() }

    fun createAudioFile(): File {
        val baseName = DateUtils.generateFileName()
        val uniqueName = DateUtils.resolveUniqueFileName(recordingsDir, baseName, "m4a")
        return File(recordingsDir, "$uniqueName.m4a")
    }

    fun createTranscriptFile(audioFileName: String): File {
        // Only a trailing ".m4a" is stripped: "call.m4a" gives transcripts/call.txt, while
        // "memo.wav" keeps its suffix and gives "memo.wav.txt".
        val baseName = audioFileName.removeSuffix(".m4a")
        return File(transcriptsDir, "$baseName.txt")
    }

    fun saveTranscript(file: File, content: String) {
        // Replaces any existing content, writes UTF-8 by default, and throws IOException on
        // failure.
        file.writeText(content)
    }

    /**
     * Both delete results are ignored, so a missing audio file neither stops the transcript
     * deletion nor raises an error.
     */
    fun deleteRecordingFiles(audioPath: String, transcriptPath: String) {
        File(audioPath).delete()
        File(transcriptPath).delete()
    }

    fun getShareUri(file: File): Uri {
        // getUriForFile throws IllegalArgumentException when the file lies outside the paths
        // configured for this authority.
        return FileProvider.getUriForFile(
            context,
            "${context.packageName}.fileprovider",
            file
        )
    }

    fun createShareIntent(filePath: String): Intent {
        val file = File(filePath)
        val uri = getShareUri(file)
        val mimeType = when {
            filePath.endsWith(".m4a") -> "audio/mp4"
            filePath.endsWith(".txt") -> "text/plain"
            else -> "*/*"
        }
        return Intent(Intent.ACTION_SEND).apply {
            type = mimeType
            putExtra(Intent.EXTRA_STREAM, uri)
            // Without this flag the receiving app cannot open the content URI.
            addFlags(Intent.FLAG_GRANT_READ_URI_PERMISSION)
        }
    }

    fun createMultiShareIntent(audioPath: String, transcriptPath: String): Intent {
        val audioUri = getShareUri(File(audioPath))
        val transcriptUri = getShareUri(File(transcriptPath))
        return Intent(Intent.ACTION_SEND_MULTIPLE).apply {
            // A wildcard type is used because the audio and text files have different MIME types.
            type = "*/*"
            putParcelableArrayListExtra(
                Intent.EXTRA_STREAM,
                arrayListOf(audioUri, transcriptUri)
            )
            addFlags(Intent.FLAG_GRANT_READ_URI_PERMISSION)
        }
    }

    fun getFileSizeBytes(path: String): Long {
        // Returns 0 for a missing path rather than throwing.
        return File(path).length()
    }
}
