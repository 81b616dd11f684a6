/*
 * Lists the stored recordings as clickable cards, newest first, with a message in their place when
 * there are none. The screen collects the view model's recordings with lifecycle awareness and
 * asks it for each row's size text. It passes two callbacks to each row: a click hands the
 * recording's id to the caller for navigation, and the delete icon asks the view model to remove
 * that recording. RecordingRow only draws what it is given: name, date and time, duration and
 * size.
 */
package com.dortezo.voicescribe.ui.recordings

import androidx.compose.foundation.background
import androidx.compose.foundation.border
import androidx.compose.foundation.clickable
import androidx.compose.foundation.layout.Arrangement
import androidx.compose.foundation.layout.Box
import androidx.compose.foundation.layout.Column
import androidx.compose.foundation.layout.Row
import androidx.compose.foundation.layout.Spacer
import androidx.compose.foundation.layout.fillMaxSize
import androidx.compose.foundation.layout.fillMaxWidth
import androidx.compose.foundation.layout.height
import androidx.compose.foundation.layout.padding
import androidx.compose.foundation.lazy.LazyColumn
import androidx.compose.foundation.lazy.items
import androidx.compose.foundation.shape.RoundedCornerShape
import androidx.compose.material.icons.Icons
import androidx.compose.material.icons.filled.Delete
import androidx.compose.material3.Icon
import androidx.compose.material3.IconButton
import androidx.compose.material3.MaterialTheme
import androidx.compose.material3.Text
import androidx.compose.runtime.Composable
import androidx.compose.runtime.getValue
import androidx.compose.ui.Alignment
import androidx.compose.ui.Modifier
import androidx.compose.ui.text.font.FontWeight
import androidx.compose.ui.unit.dp
import androidx.compose.ui.unit.sp
import androidx.hilt.navigation.compose.hiltViewModel
import androidx.lifecycle.compose.collectAsStateWithLifecycle
import com.dortezo.voicescribe.data.local.RecordingEntity
import com.dortezo.voicescribe.ui.theme.BackgroundDark
import com.dortezo.voicescribe.ui.theme.PrimaryCyan
import com.dortezo.voicescribe.ui.theme.RecordingRed
import com.dortezo.voicescribe.ui.theme.TextPrimary
import com.dortezo.voicescribe.ui.theme.TextSecondary
import com.dortezo.voicescribe.ui.theme.TextTertiary
import com.dortezo.voicescribe.util.DateUtils

/**
 * onRecordingClick receives the row's database id.
 */
@Composable
fun RecordingsScreen(
    onRecordingClick: (Long) -> Unit,
    viewModel: RecordingsViewModel = hiltViewModel()
) {
    // Collection pauses while the screen is below STARTED. The flow starts as an empty list, so
    // the empty message can show briefly before the first database result.
    val recordings by viewModel.recordings.collectAsStateWithLifecycle()

    Column(modifier = Modifier.fillMaxSize().background(BackgroundDark).padding(24.dp)) {
        Text(
            "RECORDINGS",
            style = MaterialTheme.typography.titleMedium.copy(
                color = PrimaryCyan, fontWeight = FontWeight.Light, letterSpacing = 6.sp
            )
        )
        Spacer(Modifier.height(24.dp))

        // An empty list replaces the LazyColumn with a centred message.
        if (recordings.isEmpty()) {
            Box(Modifier.fillMaxSize(), contentAlignment = Alignment.Center) {
                Text("No recordings yet.", style = MaterialTheme.typography.bodyMedium.copy(color = TextTertiary))
            }
        } else {
            LazyColumn(verticalArrangement = Arrangement.spacedBy(12.dp)) {
                // Keying by id keeps each row's composition tied to its recording when rows are
                // deleted or a new one appears at the top.
                items(recordings, key = { it.id }) { recording ->
                    RecordingRow(
                        recording = recording,
                        sizeText = viewModel.fileSizeText(recording),
                        onClick = { onRecordingClick(recording.id) },
                        onDelete = { viewModel.deleteRecording(recording) }
                    )
                }
            }
        }
    }
}

/**
 * Purely presentational: all data and both actions come from the caller.
 */
@Composable
private fun RecordingRow(recording: RecordingEntity, sizeText: String, onClick: () -> Unit, onDelete: () -> Unit) {
    // Modifier order matters. Background and border come before clickable so the ripple fills the
    // rounded card. Padding comes last so the content is inset while the whole card stays
    // tappable.
    Row(
        modifier = Modifier.fillMaxWidth()
            .background(PrimaryCyan.copy(0.05f), RoundedCornerShape(12.dp))
            .border(1.dp, PrimaryCyan.copy(0.15f), RoundedCornerShape(12.dp))
            .clickable(onClick = onClick)
            .padding(horizontal = 20.dp, vertical = 12.dp),
        verticalAlignment = Alignment.CenterVertically
    ) {
        // weight(1f) lets the text column take the remaining width, pushing the delete button to
        // the end.
        Column(Modifier.weight(1f)) {
            Text(recording.fileName, style = MaterialTheme.typography.bodyLarge.copy(color = TextPrimary))
            // Date and time both come from createdAt, joined by a middle dot.
            Text(
                "${DateUtils.formatDisplayDate(recording.createdAt)} · ${DateUtils.formatDisplayTime(recording.createdAt)}",
                style = MaterialTheme.typography.bodySmall.copy(color = TextSecondary)
            )
            // Duration comes from durationMs, not from the file, followed by the on-disk size.
            Text(
                "${DateUtils.formatDuration(recording.durationMs)} · $sizeText",
                style = MaterialTheme.typography.bodySmall.copy(color = TextTertiary)
            )
        }
        // Deletion happens on the first tap; there is no confirmation step.
        IconButton(onClick = onDelete) {
            // Including the file name lets screen readers tell the delete buttons apart.
            Icon(Icons.Default.Delete, contentDescription = "Delete ${recording.fileName}", tint = RecordingRed)
        }
    }
}
