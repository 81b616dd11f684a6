/*
 * Shows one recording's title, playback controls, transcript and share buttons. All state comes
 * from the view model as lifecycle-aware flows: the recording, transcript text, playing flag,
 * progress fraction and position. User actions go back to it: play and pause toggle, the slider
 * seeks, and each share button asks it for an Intent, which the screen wraps in a chooser and
 * starts. Going back is left to the caller.
 */
package com.dortezo.voicescribe.ui.transcript

import android.content.Intent
import androidx.compose.foundation.background
import androidx.compose.foundation.layout.Arrangement
import androidx.compose.foundation.layout.Column
import androidx.compose.foundation.layout.Row
import androidx.compose.foundation.layout.Spacer
import androidx.compose.foundation.layout.fillMaxSize
import androidx.compose.foundation.layout.fillMaxWidth
import androidx.compose.foundation.layout.height
import androidx.compose.foundation.layout.padding
import androidx.compose.foundation.rememberScrollState
import androidx.compose.foundation.verticalScroll
import androidx.compose.material.icons.Icons
import androidx.compose.material.icons.automirrored.filled.ArrowBack
import androidx.compose.material.icons.filled.Pause
import androidx.compose.material.icons.filled.PlayArrow
import androidx.compose.material3.Icon
import androidx.compose.material3.IconButton
import androidx.compose.material3.MaterialTheme
import androidx.compose.material3.OutlinedButton
import androidx.compose.material3.Slider
import androidx.compose.material3.SliderDefaults
import androidx.compose.material3.Text
import androidx.compose.runtime.Composable
import androidx.compose.runtime.getValue
import androidx.compose.ui.Alignment
import androidx.compose.ui.Modifier
import androidx.compose.ui.platform.LocalContext
import androidx.compose.ui.unit.dp
import androidx.hilt.navigation.compose.hiltViewModel
import androidx.lifecycle.compose.collectAsStateWithLifecycle
import com.dortezo.voicescribe.ui.theme.BackgroundDark
import com.dortezo.voicescribe.ui.theme.PrimaryCyan
import com.dortezo.voicescribe.ui.theme.TextPrimary
import com.dortezo.voicescribe.ui.theme.TextSecondary
import com.dortezo.voicescribe.ui.theme.TextTertiary
import com.dortezo.voicescribe.util.DateUtils

@Composable
fun TranscriptScreen(
    onBack: () -> Unit,
    viewModel: TranscriptViewModel = hiltViewModel()
) {
    // Captured during composition because the click handlers below need a Context to start the
    // chooser.
    val context = LocalContext.current
    val recording by viewModel.recording.collectAsStateWithLifecycle()
    val transcriptText by viewModel.transcriptText.collectAsStateWithLifecycle()
    val isPlaying by viewModel.isPlaying.collectAsStateWithLifecycle()
    val progress by viewModel.playbackProgress.collectAsStateWithLifecycle()
    val positionMs by viewModel.playbackPositionMs.collectAsStateWithLifecycle()
    // A null title makes the system show its default chooser heading, and the user picks the
    // target on every share.
    val share = { intent: Intent -> context.startActivity(Intent.createChooser(intent, null)) }

    Column(modifier = Modifier.fillMaxSize().background(BackgroundDark).padding(24.dp)) {
        Row(verticalAlignment = Alignment.CenterVertically) {
            IconButton(onClick = onBack) {
                Icon(Icons.AutoMirrored.Filled.ArrowBack, contentDescription = "Back", tint = PrimaryCyan)
            }
            Column {
                // recording is null until loaded, so the header shows empty text rather than a
                // placeholder.
                Text(recording?.fileName.orEmpty(), style = MaterialTheme.typography.titleMedium.copy(color = TextPrimary))
                Text(
                    recording?.let { DateUtils.formatDisplayDate(it.createdAt) }.orEmpty(),
                    style = MaterialTheme.typography.bodySmall.copy(color = TextSecondary)
                )
            }
        }

        Spacer(Modifier.height(16.dp))

        Row(verticalAlignment = Alignment.CenterVertically) {
            // The view model's methods are passed directly, so the screen keeps no playback state
            // of its own.
            IconButton(onClick = viewModel::togglePlayback) {
                Icon(
                    if (isPlaying) Icons.Default.Pause else Icons.Default.PlayArrow,
                    contentDescription = if (isPlaying) "Pause" else "Play", tint = PrimaryCyan
                )
            }
            // Slider's default range is 0..1, so progress must be a fraction and seekTo gets one
            // back. Dragging to the middle passes 0.5.
            Slider(
                value = progress, onValueChange = viewModel::seekTo, modifier = Modifier.weight(1f),
                colors = SliderDefaults.colors(thumbColor = PrimaryCyan, activeTrackColor = PrimaryCyan)
            )
        }
        // The total comes from the stored duration and falls back to 0 until the recording loads.
        Text(
            "${DateUtils.formatDuration(positionMs)} / ${DateUtils.formatDuration(recording?.durationMs ?: 0L)}",
            style = MaterialTheme.typography.bodySmall.copy(color = TextTertiary)
        )

        Spacer(Modifier.height(16.dp))

        // weight(1f) gives the transcript the remaining height, and only this column scrolls, so
        // the controls and buttons stay in place.
        Column(Modifier.weight(1f).fillMaxWidth().verticalScroll(rememberScrollState())) {
            // An empty string shows the placeholder, whatever the reason it is empty.
            if (transcriptText.isEmpty()) {
                Text("No transcript available.", style = MaterialTheme.typography.bodyMedium.copy(color = TextTertiary))
            } else {
                Text(transcriptText, style = MaterialTheme.typography.bodyMedium.copy(color = TextPrimary))
            }
        }

        Spacer(Modifier.height(16.dp))

        Row(Modifier.fillMaxWidth(), horizontalArrangement = Arrangement.SpaceEvenly) {
            // Each intent is built at click time, from the view model's current state.
            OutlinedButton(onClick = { share(viewModel.shareAudio()) }) { Text("Audio", color = PrimaryCyan) }
            OutlinedButton(onClick = { share(viewModel.shareTranscript()) }) { Text("Transcript", color = PrimaryCyan) }
            OutlinedButton(onClick = { share(viewModel.shareBoth()) }) { Text("Both", color = PrimaryCyan) }
        }
    }
}
