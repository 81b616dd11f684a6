/*
 * Defines the app's fixed colour palette and wraps content in a Material 3 dark scheme built from
 * it. No light scheme or dynamic colour is offered.
 */
package com.dortezo.voicescribe.ui.theme

import androidx.compose.material3.MaterialTheme
import androidx.compose.material3.darkColorScheme
import androidx.compose.runtime.Composable
import androidx.compose.ui.graphics.Color

val BackgroundDark = Color(0xFF0B1117)
val PrimaryCyan = Color(0xFF00D1E0)
val CyanGlow = Color(0xFF5CF2FF)
val RecordingRed = Color(0xFFFF4D5E)
val RecordingRedGlow = Color(0xFFFF8A95)
val TextPrimary = Color(0xFFECF2F7)
val TextSecondary = Color(0xFFA9B6C2)
val TextTertiary = Color(0xFF6C7A88)

@Composable
fun VoiceScribeTheme(content: @Composable () -> Unit) {
    // Only these slots are set. Every other scheme colour keeps the darkColorScheme default.
    MaterialTheme(
        colorScheme = darkColorScheme(
            primary = PrimaryCyan,
            onPrimary = BackgroundDark,
            error = RecordingRed,
            background = BackgroundDark,
            onBackground = TextPrimary,
            surface = BackgroundDark,
            onSurface = TextPrimary,
            onSurfaceVariant = TextSecondary
        ),
        content = content
    )
}
