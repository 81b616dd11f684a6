/*
 * Loads one recording by the id held in saved state, reading its row from the repository and its
 * transcript text from disk on the IO dispatcher, and exposes both, plus playback state, as
 * read-only flows. Playback creates a single MediaPlayer on first start. A coroutine then polls it
 * every 200 ms to publish the position and a 0–1 progress fraction while the playing flag is true.
 * Pausing or completion clears that flag, which ends the polling. Share methods return an empty
 * Intent until the recording has loaded, and the player is released when the view model is
 * cleared.
 */
package com.dortezo.voicescribe.ui.transcript

import android.content.Context
import android.content.Intent
import android.media.MediaPlayer
import androidx.lifecycle.SavedStateHandle
import androidx.lifecycle.ViewModel
import androidx.lifecycle.viewModelScope
import com.dortezo.voicescribe.data.local.RecordingEntity
import com.dortezo.voicescribe.data.repository.FileManager
import com.dortezo.voicescribe.data.repository.RecordingRepository
import dagger.hilt.android.lifecycle.HiltViewModel
import dagger.hilt.android.qualifiers.ApplicationContext
import java.io.File
import javax.inject.Inject
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.delay
import kotlinx.coroutines.isActive
import kotlinx.coroutines.flow.MutableStateFlow
import kotlinx.coroutines.flow.StateFlow
import kotlinx.coroutines.flow.asStateFlow
import kotlinx.coroutines.launch

@HiltViewModel
class TranscriptViewModel @Inject constructor(
    savedStateHandle: SavedStateHandle,
    private val repository: RecordingRepository,
    private val fileManager: FileManager,
    @ApplicationContext private val context: Context
) : ViewModel() {

    /**
     * A missing "recordingId" argument falls back to -1, which is still passed to the repository
     * lookup.
     */
    private val recordingId: Long = savedStateHandle.get<Long>("recordingId") ?: -1L

    private val _recording = MutableStateFlow<RecordingEntity?>(null)
    val recording: StateFlow<RecordingEntity?> = _recording.asStateFlow()

    private val _transcriptText = MutableStateFlow("")
    val transcriptText: StateFlow<String> = _transcriptText.asStateFlow()

    private val _isPlaying = MutableStateFlow(false)
    val isPlaying: StateFlow<Boolean> = _isPlaying.asStateFlow()

    private val _playbackProgress = MutableStateFlow(0f)
    val playbackProgress: StateFlow<Float> = _playbackProgress.asStateFlow()

    private val _playbackPositionMs = MutableStateFlow(0L)
    val playbackPositionMs: StateFlow<Long> = _playbackPositionMs.asStateFlow()

    private var mediaPlayer: MediaPlayer? = null

    init {
        loadRecording()
    }

    private fun loadRecording() {
        viewModelScope.launch(Dispatchers.IO) {
            val recording = repository.getRecordingById(recordingId)

            // When the lookup returns null, the recording stays null and the transcript stays
            // empty.
            recording?.let {
                _recording.value = it

                // Load transcript text
                val transcriptFile = File(it.transcriptFilePath)
                // A missing transcript file leaves the text empty instead of throwing.
                if (transcriptFile.exists()) {
                    _transcriptText.value = transcriptFile.readText()
                }
            }
        }
    }

    fun togglePlayback() {
        if (_isPlaying.value) {
            pausePlayback()
        } else {
            startPlayback()
        }
    }

    private fun startPlayback() {
        // Before loading finishes, or when the audio file is absent, start does nothing and the
        // playing flag stays false.
        val recording = _recording.value ?: return
        val audioPath = recording.audioFilePath
        val audioFile = File(audioPath)
        if (!audioFile.exists()) return

        // The player is prepared once and reused, so starting again after a pause resumes from the
        // paused position.
        if (mediaPlayer == null) {
            mediaPlayer = MediaPlayer().apply {
                setDataSource(audioPath)
                prepare()
                // Clearing the flag here also stops the polling loop on its next check.
                setOnCompletionListener {
                    _isPlaying.value = false
                    _playbackProgress.value = 0f
                    _playbackPositionMs.value = 0L
                }
            }
        }

        mediaPlayer?.start()
        _isPlaying.value = true

        // Update progress periodically
        viewModelScope.launch {
            // Each start launches its own loop. At 30,000 ms of a 120,000 ms file, progress is
            // 0.25.
            while (isActive && _isPlaying.value) {
                mediaPlayer?.let { mp ->
                    if (mp.isPlaying) {
                        val pos = mp.currentPosition.toLong()
                        _playbackPositionMs.value = pos
                        _playbackProgress.value =
                            mp.currentPosition.toFloat() / mp.duration.toFloat()
                    }
                }
                delay(200)
            }
        }
    }

    private fun pausePlayback() {
        mediaPlayer?.pause()
        _isPlaying.value = false
    }

    fun seekTo(progress: Float) {
        mediaPlayer?.let { mp ->
            val position = (mp.duration * progress).toInt()
            mp.seekTo(position)
            _playbackProgress.value = progress
            _playbackPositionMs.value = position.toLong()
        }
    }

    fun shareAudio(): Intent {
        // Without a loaded recording, the caller gets an Intent with no action or data.
        val recording = _recording.value ?: return Intent()
        return fileManager.createShareIntent(recording.audioFilePath)
    }

    fun shareTranscript(): Intent {
        val recording = _recording.value ?: return Intent()
        return fileManager.createShareIntent(recording.transcriptFilePath)
    }

    fun shareBoth(): Intent {
        val recording = _recording.value ?: return Intent()
        return fileManager.createMultiShareIntent(
            recording.audioFilePath,
            recording.transcriptFilePath
        )
    }

    override fun onCleared() {
        super.onCleared()
        mediaPlayer?.release()
        mediaPlayer = null
    }
}
