/*
 * Builds the recording screen: it reads recording state, elapsed time, amplitude and the
 * diarization flag from RecordingViewModel as Compose state and redraws whenever any of them
 * changes. The view model's service is bound when the screen enters composition and unbound when
 * it leaves. The round button stops a running recording, starts one when microphone permission is
 * held, or otherwise asks for permissions and starts recording once they are granted. The waveform
 * and the button pulse are driven by the same amplitude and recording state, and the diarization
 * switch can only be changed while idle.
 */
package com.dortezo.voicescribe.ui.recording

import android.Manifest
import android.content.pm.PackageManager
import androidx.activity.compose.rememberLauncherForActivityResult
import androidx.activity.result.contract.ActivityResultContracts
import androidx.compose.animation.AnimatedVisibility
import androidx.compose.animation.core.LinearEasing
import androidx.compose.animation.core.RepeatMode
import androidx.compose.animation.core.animateFloatAsState
import androidx.compose.animation.core.infiniteRepeatable
import androidx.compose.animation.core.rememberInfiniteTransition
import androidx.compose.animation.core.tween
import androidx.compose.animation.core.animateFloat
import androidx.compose.animation.fadeIn
import androidx.compose.animation.fadeOut
import androidx.compose.foundation.Canvas
import androidx.compose.foundation.background
import androidx.compose.foundation.border
import androidx.compose.foundation.layout.Arrangement
import androidx.compose.foundation.layout.Box
import androidx.compose.foundation.layout.Column
import androidx.compose.foundation.layout.Row
import androidx.compose.foundation.layout.Spacer
import androidx.compose.foundation.layout.fillMaxSize
import androidx.compose.foundation.layout.fillMaxWidth
import androidx.compose.foundation.layout.height
import androidx.compose.foundation.layout.padding
import androidx.compose.foundation.layout.size
import androidx.compose.foundation.shape.CircleShape
import androidx.compose.foundation.shape.RoundedCornerShape
import androidx.compose.material.icons.Icons
import androidx.compose.material.icons.filled.Mic
import androidx.compose.material.icons.filled.Stop
import androidx.compose.material3.Icon
import androidx.compose.material3.IconButton
import androidx.compose.material3.MaterialTheme
import androidx.compose.material3.Switch
import androidx.compose.material3.SwitchDefaults
import androidx.compose.material3.Text
import androidx.compose.runtime.Composable
import androidx.compose.runtime.DisposableEffect
import androidx.compose.runtime.getValue
import androidx.compose.runtime.mutableStateOf
import androidx.compose.runtime.remember
import androidx.compose.runtime.setValue
import androidx.compose.ui.Alignment
import androidx.compose.ui.Modifier
import androidx.compose.ui.draw.clip
import androidx.compose.ui.draw.shadow
import androidx.compose.ui.geometry.Offset
import androidx.compose.ui.graphics.Brush
import androidx.compose.ui.graphics.Color
import androidx.compose.ui.graphics.StrokeCap
import androidx.compose.ui.text.font.FontWeight
import androidx.compose.ui.text.style.TextAlign
import androidx.compose.ui.unit.dp
import androidx.compose.ui.unit.sp
import androidx.core.content.ContextCompat
import androidx.hilt.navigation.compose.hiltViewModel
import androidx.lifecycle.compose.collectAsStateWithLifecycle
import androidx.compose.ui.platform.LocalContext
import com.dortezo.voicescribe.ui.theme.BackgroundDark
import com.dortezo.voicescribe.ui.theme.CyanGlow
import com.dortezo.voicescribe.ui.theme.PrimaryCyan
import com.dortezo.voicescribe.ui.theme.RecordingRed
import com.dortezo.voicescribe.ui.theme.RecordingRedGlow
import com.dortezo.voicescribe.ui.theme.TextPrimary
import com.dortezo.voicescribe.ui.theme.TextSecondary
import com.dortezo.voicescribe.ui.theme.TextTertiary
import com.dortezo.voicescribe.util.DateUtils
import kotlin.math.sin

@Composable
fun RecordingScreen(
    viewModel: RecordingViewModel = hiltViewModel()
) {
    val context = LocalContext.current
    // collectAsStateWithLifecycle collects only while the lifecycle is at least STARTED, so these
    // values stop updating while the screen is in the background.
    val isRecording by viewModel.isRecording.collectAsStateWithLifecycle()
    val elapsedTimeMs by viewModel.elapsedTimeMs.collectAsStateWithLifecycle()
    val amplitude by viewModel.amplitude.collectAsStateWithLifecycle()
    val useDiarization by viewModel.useDiarization.collectAsStateWithLifecycle()

    // remember keeps the result of the check made at first composition. After that, only the
    // permission launcher's callback changes it, so a permission revoked later is not noticed
    // here.
    var hasPermission by remember {
        mutableStateOf(
            ContextCompat.checkSelfPermission(context, Manifest.permission.RECORD_AUDIO) ==
                    PackageManager.PERMISSION_GRANTED
        )
    }

    // Notification permission is requested too, but only the RECORD_AUDIO result decides the
    // outcome. On a grant, recording starts at once, so the user does not need to tap again.
    val permissionLauncher = rememberLauncherForActivityResult(
        ActivityResultContracts.RequestMultiplePermissions()
    ) { perms ->
        hasPermission = perms[Manifest.permission.RECORD_AUDIO] == true
        if (hasPermission) viewModel.startRecording()
    }

    // The Unit key runs the effect once per entry into composition, and onDispose pairs every
    // bindService with exactly one unbindService.
    DisposableEffect(Unit) { viewModel.bindService(); onDispose { viewModel.unbindService() } }

    Column(
        modifier = Modifier.fillMaxSize().background(BackgroundDark).padding(24.dp),
        verticalArrangement = Arrangement.Top,
        horizontalAlignment = Alignment.CenterHorizontally
    ) {
        Spacer(Modifier.height(32.dp))

        Text(
            "VOICESCRIBE",
            style = MaterialTheme.typography.titleMedium.copy(
                color = PrimaryCyan, fontWeight = FontWeight.Light, letterSpacing = 6.sp
            )
        )

        Spacer(Modifier.height(48.dp))

        // The raw amplitude is passed through, and AudioVisualizer does its own scaling.
        AudioVisualizer(
            amplitude = amplitude,
            isRecording = isRecording,
            modifier = Modifier.fillMaxWidth().height(80.dp)
        )

        Spacer(Modifier.height(24.dp))

        // Timer
        Text(
            text = DateUtils.formatDuration(elapsedTimeMs),
            style = MaterialTheme.typography.displayLarge.copy(
                color = if (isRecording) TextPrimary else TextTertiary,
                fontSize = 56.sp, fontWeight = FontWeight.Thin, letterSpacing = 2.sp
            )
        )

        Spacer(Modifier.height(8.dp))

        // The status label and the timer colour both follow isRecording, so they switch together.
        Text(
            text = if (isRecording) "Recording" else "Ready",
            style = MaterialTheme.typography.bodyMedium.copy(
                color = if (isRecording) RecordingRed else TextSecondary,
                letterSpacing = 2.sp
            )
        )

        Spacer(Modifier.height(40.dp))

        // Record button
        RecordButton(
            isRecording = isRecording,
            onClick = {
                when {
                    // The order of the branches matters: a running recording is always stopped,
                    // whatever hasPermission holds, and the permission dialog appears only when
                    // idle and without permission.
                    isRecording -> viewModel.stopRecording()
                    hasPermission -> viewModel.startRecording()
                    else -> permissionLauncher.launch(
                        arrayOf(Manifest.permission.RECORD_AUDIO, Manifest.permission.POST_NOTIFICATIONS)
                    )
                }
            }
        )

        Spacer(Modifier.height(32.dp))

        // Diarization toggle
        AnimatedVisibility(visible = !isRecording, enter = fadeIn(), exit = fadeOut()) {
            // Modifier order matters here: the outer horizontal padding insets the tinted
            // background and border from the screen edges, and the padding applied after the
            // border spaces the text and switch inside the box.
            Row(
                modifier = Modifier.fillMaxWidth().padding(horizontal = 16.dp)
                    .background(PrimaryCyan.copy(0.05f), RoundedCornerShape(12.dp))
                    .border(1.dp, PrimaryCyan.copy(0.15f), RoundedCornerShape(12.dp))
                    .padding(horizontal = 20.dp, vertical = 12.dp),
                verticalAlignment = Alignment.CenterVertically,
                horizontalArrangement = Arrangement.SpaceBetween
            ) {
                Column {
                    Text("Speaker Diarization",
                        style = MaterialTheme.typography.bodyMedium.copy(color = TextPrimary, letterSpacing = 0.5.sp))
                    Text(if (useDiarization) "Identify speakers in transcript" else "Single-speaker transcript",
                        style = MaterialTheme.typography.bodySmall.copy(color = TextTertiary))
                }
                // The switch only reports changes to the view model. Its checked state comes back
                // through the useDiarization flow, so it flips only after the view model emits the
                // new value.
                Switch(checked = useDiarization, onCheckedChange = { viewModel.setUseDiarization(it) },
                    colors = SwitchDefaults.colors(
                        checkedThumbColor = BackgroundDark, checkedTrackColor = PrimaryCyan,
                        uncheckedThumbColor = TextTertiary, uncheckedTrackColor = TextTertiary.copy(0.3f)
                    )
                )
            }
        }

        // Two equal weight(1f) spacers split the leftover height, which centres the hint text
        // vertically in the space below the toggle. The spacers still share that space when the
        // hint is hidden.
        Spacer(Modifier.weight(1f))

        if (!isRecording) {
            Text("Tap the button to start recording.\nTranscript will be generated when stopped.",
                style = MaterialTheme.typography.bodyMedium.copy(color = TextTertiary),
                textAlign = TextAlign.Center)
        }

        Spacer(Modifier.weight(1f))
    }
}

@Composable
private fun RecordButton(isRecording: Boolean, onClick: () -> Unit) {
    // The pulse swings from 1 to 1.15 over 800 ms and back, without stopping. It is read only
    // while recording, so an idle button stays at 80 dp.
    val infiniteTransition = rememberInfiniteTransition(label = "pulse")
    val pulseScale by infiniteTransition.animateFloat(
        initialValue = 1f, targetValue = 1.15f,
        animationSpec = infiniteRepeatable(animation = tween(800, easing = LinearEasing), repeatMode = RepeatMode.Reverse),
        label = "pulse"
    )
    // The glow fades to 0.6 over 300 ms when recording starts. The halo uses glowAlpha times 0.3,
    // so its alpha peaks at 0.18.
    val glowAlpha by animateFloatAsState(
        targetValue = if (isRecording) 0.6f else 0f,
        animationSpec = tween(300), label = "glow"
    )

    val buttonColor = if (isRecording) RecordingRed else PrimaryCyan
    val glowColor = if (isRecording) RecordingRedGlow else CyanGlow
    // At the top of a pulse, 80 × 1.15 gives a 92 dp button.
    val size = if (isRecording) (80 * pulseScale).dp else 80.dp

    Box(contentAlignment = Alignment.Center) {
        if (isRecording) {
            // The halo is drawn first, so it sits behind the button in the Box. It is always 24 dp
            // wider than the button: at scale 1 it is 104 dp against 80 dp, a 12 dp ring on each
            // side.
            Box(
                modifier = Modifier.size((80 * pulseScale + 24).dp).clip(CircleShape)
                    .background(glowColor.copy(alpha = glowAlpha * 0.3f))
            )
        }
        // The shadow comes before clip, so it is drawn around the circle rather than cut off. The
        // background comes after clip, so the radial gradient, from full colour at the centre to
        // 80 % alpha at the edge, fills only the circle.
        IconButton(
            onClick = onClick,
            modifier = Modifier
                .size(size)
                .shadow(
                    elevation = if (isRecording) 16.dp else 8.dp,
                    shape = CircleShape,
                    ambientColor = buttonColor,
                    spotColor = buttonColor
                )
                .clip(CircleShape)
                .background(
                    Brush.radialGradient(colors = listOf(buttonColor, buttonColor.copy(alpha = 0.8f)))
                )
        ) {
            Icon(
                imageVector = if (isRecording) Icons.Default.Stop else Icons.Default.Mic,
                contentDescription = if (isRecording) "Stop recording" else "Start recording",
                modifier = Modifier.size(36.dp), tint = BackgroundDark
            )
        }
    }
}

@Composable
private fun AudioVisualizer(amplitude: Int, isRecording: Boolean, modifier: Modifier = Modifier) {
    // Amplitude is scaled against 32768 and clamped to 0..1, so 16384 becomes 0.5 and anything
    // larger than 32768 becomes 1. The 100 ms tween smooths sudden jumps, and the target drops to
    // 0 whenever recording stops.
    val normalizedAmp by animateFloatAsState(
        targetValue = if (isRecording) (amplitude / 32768f).coerceIn(0f, 1f) else 0f,
        animationSpec = tween(100), label = "amp"
    )
    val infiniteTransition = rememberInfiniteTransition(label = "wave")
    // Phase runs from 0 to 2π every 2 s and then restarts. Because sine repeats every 2π, the
    // restart causes no visible jump in the scrolling wave.
    val phase by infiniteTransition.animateFloat(
        initialValue = 0f, targetValue = (2f * Math.PI).toFloat(),
        animationSpec = infiniteRepeatable(animation = tween(2000, easing = LinearEasing), repeatMode = RepeatMode.Restart),
        label = "phase"
    )

    Canvas(modifier = modifier) {
        val centerY = size.height / 2
        val barCount = 60
        // Each of the 60 slots is width/60 wide, split 60 % bar and 40 % gap, so the bars span the
        // full width. At 300 px the slot is 5 px, the bar 3 px and the gap 2 px.
        val barWidth = size.width / barCount * 0.6f
        val gap = size.width / barCount * 0.4f

        for (i in 0 until barCount) {
            // x is the bar's centre line, because the stroke is centred on the line. With the 300
            // px example, bar 0 sits at 1.5 and bar 1 at 6.5.
            val x = i * (barWidth + gap) + barWidth / 2
            // Across the 60 bars the argument covers 4π, which puts two full sine cycles across
            // the width, shifted sideways by phase.
            val waveOffset = sin((i.toFloat() / barCount) * 4f * Math.PI + phase).toFloat()
            val baseHeight = 4f
            val barHeight = if (isRecording) {
                // Clamping waveOffset to 0..1 flattens the negative half of the wave to the
                // minimum factor of 0.3, while the crests reach 1. For example, with an amplitude
                // of 0.5, an 80 px height and a crest: 0.5 × 80 × 0.8 × 1 = 32, plus the 4 px base
                // gives 36, under the 72 px cap.
                val dynamicHeight = normalizedAmp * size.height * 0.8f * (0.3f + 0.7f * waveOffset.coerceIn(0f, 1f))
                (baseHeight + dynamicHeight).coerceIn(baseHeight, size.height * 0.9f)
            } else baseHeight
            // Bars brighten from 0.4 to 1.0 alpha as amplitude rises, and sit at a faint 0.2 when
            // idle.
            val alpha = if (isRecording) 0.4f + 0.6f * normalizedAmp else 0.2f

            // The round caps reach half a stroke width past each end point, so every bar looks
            // taller than barHeight by its own width.
            drawLine(
                color = PrimaryCyan.copy(alpha = alpha),
                start = Offset(x, centerY - barHeight / 2),
                end = Offset(x, centerY + barHeight / 2),
                strokeWidth = barWidth, cap = StrokeCap.Round
            )
        }
    }
}
