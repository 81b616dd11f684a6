/*
 * Runs microphone capture as a foreground service and publishes its live state through three
 * StateFlows that a bound client collects. startRecording opens the output file, starts
 * MediaRecorder, posts a microphone-typed foreground notification and launches a ticker that
 * refreshes elapsed time and amplitude. stopRecording undoes each step and resets the flows, then
 * on the IO dispatcher inserts the row and uploads the audio. Both calls check isRecording first,
 * so repeated calls do nothing. Every coroutine runs in one scope that onDestroy cancels.
 */
package com.dortezo.voicescribe.service

import android.app.NotificationChannel
import android.app.NotificationManager
import android.app.Service
import android.content.Intent
import android.content.pm.ServiceInfo
import android.media.MediaRecorder
import android.os.Binder
import android.os.Build
import android.os.IBinder
import android.os.SystemClock
import androidx.core.app.NotificationCompat
import androidx.core.app.ServiceCompat
import com.dortezo.voicescribe.data.local.RecordingEntity
import com.dortezo.voicescribe.data.repository.FileManager
import com.dortezo.voicescribe.data.repository.RecordingRepository
import dagger.hilt.android.AndroidEntryPoint
import java.io.File
import javax.inject.Inject
import kotlinx.coroutines.CoroutineScope
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.Job
import kotlinx.coroutines.SupervisorJob
import kotlinx.coroutines.cancel
import kotlinx.coroutines.delay
import kotlinx.coroutines.flow.MutableStateFlow
import kotlinx.coroutines.flow.StateFlow
import kotlinx.coroutines.flow.asStateFlow
import kotlinx.coroutines.isActive
import kotlinx.coroutines.launch

/**
 * Records the microphone to an m4a file in the foreground. On stop it stores the recording and
 * has the server transcribe it.
 */
@AndroidEntryPoint(Service::class)
class RecordingService : Hilt_RecordingService() {

    /**
     * Hilt sets both fields when the generated base's onCreate runs, so they cannot be used before
     * the service is created.
     */
    @Inject lateinit var fileManager: FileManager
    @Inject lateinit var repository: RecordingRepository

    /**
     * Returns the service object itself, so a client must run in the same process to use it.
     */
    inner class RecordingBinder : Binder() {
        val service: RecordingService get() = this@RecordingService
    }

    private val binder = RecordingBinder()
    /**
     * SupervisorJob keeps a failing save or upload coroutine from cancelling the ticker or later
     * launches. Main keeps the ticker's recorder reads on the same thread as start and stop.
     */
    private val scope = CoroutineScope(SupervisorJob() + Dispatchers.Main)

    private val _isRecording = MutableStateFlow(false)
    val isRecording: StateFlow<Boolean> = _isRecording.asStateFlow()

    private val _elapsedTimeMs = MutableStateFlow(0L)
    val elapsedTimeMs: StateFlow<Long> = _elapsedTimeMs.asStateFlow()

    /** MediaRecorder's max amplitude since the last reading, 0..32767. */
    private val _amplitude = MutableStateFlow(0)
    val amplitude: StateFlow<Int> = _amplitude.asStateFlow()

    /**
     * recorder and audioFile are non-null only between a successful start and the next stop.
     */
    private var recorder: MediaRecorder? = null
    private var audioFile: File? = null
    private var startedAt = 0L
    /**
     * Duration uses the monotonic clock, so a wall-clock change mid-recording does not skew it.
     * startedAt keeps wall time for createdAt.
     */
    private var startedElapsed = 0L
    private var tickerJob: Job? = null

    override fun onBind(intent: Intent?): IBinder = binder

    fun startRecording() {
        // A second start while recording is ignored.
        if (_isRecording.value) return
        val file = fileManager.createAudioFile()
        // The Context constructor exists from API 31. Older versions use the deprecated
        // no-argument one.
        recorder = (if (Build.VERSION.SDK_INT >= 31) MediaRecorder(this) else @Suppress("DEPRECATION") MediaRecorder()).apply {
            setAudioSource(MediaRecorder.AudioSource.MIC)
            setOutputFormat(MediaRecorder.OutputFormat.MPEG_4)
            setAudioEncoder(MediaRecorder.AudioEncoder.AAC)
            setOutputFile(file.path)
            // The setters must come in this order (source, format, encoder, file) before prepare
            // and start. If either call throws, the exception leaves the method before any field
            // is set, so isRecording stays false.
            prepare()
            start()
        }
        audioFile = file
        startedAt = System.currentTimeMillis()
        startedElapsed = SystemClock.elapsedRealtime()
        // The notification goes up before isRecording flips, so observers only see true once the
        // service is in the foreground.
        startForegroundNotification()
        _isRecording.value = true
        // Updates run every TICK_MS until stopRecording cancels the job or onDestroy cancels the
        // scope. For example, 2.5 s after start, elapsed reads about 2500.
        tickerJob = scope.launch {
            while (isActive) {
                _elapsedTimeMs.value = SystemClock.elapsedRealtime() - startedElapsed
                // After stop the recorder is null and this reads 0.
                _amplitude.value = recorder?.maxAmplitude ?: 0
                delay(TICK_MS)
            }
        }
    }

    /**
     * diarize is passed unchanged to the server as the query flag.
     */
    fun stopRecording(diarize: Boolean) {
        if (!_isRecording.value) return
        // With no file there is nothing to store, so stop does nothing.
        val audio = audioFile ?: return
        // The ticker is cancelled first so that no late tick overwrites the reset values below.
        tickerJob?.cancel()
        recorder?.run {
            // stop() throws when nothing was captured yet; the file is kept all the same.
            runCatching { stop() }
            // release runs even when stop failed, freeing the recorder in both cases.
            release()
        }
        recorder = null
        audioFile = null
        // Measured at stop. Started at elapsed 10000 and stopped at 12600 gives 2600 ms.
        val durationMs = SystemClock.elapsedRealtime() - startedElapsed
        // Copied to a local because the IO coroutine runs later, and a new startRecording could
        // overwrite startedAt first.
        val createdAt = startedAt
        // Removes the notification and leaves the foreground. The service itself is not stopped
        // here.
        ServiceCompat.stopForeground(this, ServiceCompat.STOP_FOREGROUND_REMOVE)
        // The UI returns to idle at once, before the save and upload finish.
        _isRecording.value = false
        _elapsedTimeMs.value = 0L
        _amplitude.value = 0

        // The row is inserted before the upload, so the recording shows in the list even if
        // transcription fails or is slow.
        scope.launch(Dispatchers.IO) {
            // The transcript path takes the audio file's base name with a .txt extension; the file
            // is only written on success.
            val transcriptFile = fileManager.createTranscriptFile(audio.name)
            repository.insertRecording(
                RecordingEntity(
                    fileName = audio.nameWithoutExtension,
                    audioFilePath = audio.path,
                    transcriptFilePath = transcriptFile.path,
                    createdAt = createdAt,
                    durationMs = durationMs
                )
            )
            // On failure nothing more happens: the row keeps a transcript path whose file was
            // never written.
            repository.transcribeAudio(audio, diarize).onSuccess { response ->
                fileManager.saveTranscript(transcriptFile, response.text)
            }
        }
    }

    /**
     * Creating a channel that already exists with the same id changes nothing, so calling this on
     * every start is harmless. LOW importance shows the notification without sound.
     */
    private fun startForegroundNotification() {
        getSystemService(NotificationManager::class.java)?.createNotificationChannel(
            NotificationChannel(CHANNEL_ID, "Recording", NotificationManager.IMPORTANCE_LOW)
        )
        val notification = NotificationCompat.Builder(this, CHANNEL_ID)
            .setSmallIcon(android.R.drawable.ic_btn_speak_now)
            .setContentTitle("VoiceScribe")
            .setContentText("Recording audio…")
            .setOngoing(true)
            .build()
        // ServiceCompat passes the microphone type on versions that accept a foreground type and
        // drops it on older ones.
        ServiceCompat.startForeground(
            this, NOTIFICATION_ID, notification, ServiceInfo.FOREGROUND_SERVICE_TYPE_MICROPHONE
        )
    }

    override fun onDestroy() {
        // Cancelling the scope stops the ticker and any unfinished save or upload.
        scope.cancel()
        // If the service is destroyed mid-recording, the recorder is released but no row is
        // stored.
        recorder?.release()
        recorder = null
        super.onDestroy()
    }

    private companion object {
        const val CHANNEL_ID = "recording"
        const val NOTIFICATION_ID = 1
        /**
         * 100 ms gives ten elapsed and amplitude updates per second.
         */
        const val TICK_MS = 100L
    }
}
