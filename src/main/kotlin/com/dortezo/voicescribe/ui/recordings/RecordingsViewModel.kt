/*
 * Backs the recordings list: it exposes the repository's recordings as a StateFlow and offers
 * delete and size-formatting helpers for each row.
 */
package com.dortezo.voicescribe.ui.recordings

import android.content.Context
import android.text.format.Formatter
import androidx.lifecycle.ViewModel
import androidx.lifecycle.viewModelScope
import com.dortezo.voicescribe.data.local.RecordingEntity
import com.dortezo.voicescribe.data.repository.FileManager
import com.dortezo.voicescribe.data.repository.RecordingRepository
import dagger.hilt.android.lifecycle.HiltViewModel
import dagger.hilt.android.qualifiers.ApplicationContext
import javax.inject.Inject
import kotlinx.coroutines.flow.SharingStarted
import kotlinx.coroutines.flow.StateFlow
import kotlinx.coroutines.flow.stateIn
import kotlinx.coroutines.launch

/**
 * WhileSubscribed(5000) keeps the database query running for 5 s after the last collector leaves,
 * so a quick configuration change does not restart it.
 */
@HiltViewModel
class RecordingsViewModel @Inject constructor(
    private val repository: RecordingRepository,
    private val fileManager: FileManager,
    @ApplicationContext private val context: Context
) : ViewModel() {

    /** Every recording, newest first, as the DAO orders them. */
    val recordings: StateFlow<List<RecordingEntity>> = repository.getAllRecordings()
        .stateIn(viewModelScope, SharingStarted.WhileSubscribed(5000), emptyList())

    /**
     * Runs in viewModelScope, so it is cancelled if the view model is cleared first. The list
     * updates itself through the recordings flow.
     */
    fun deleteRecording(recording: RecordingEntity) {
        viewModelScope.launch { repository.deleteRecording(recording) }
    }

    /**
     * The platform formatter picks the unit and precision, so 2048 bytes comes out in kB rather
     * than in bytes.
     */
    fun fileSizeText(recording: RecordingEntity): String =
        Formatter.formatShortFileSize(context, fileManager.getFileSizeBytes(recording.audioFilePath))
}
