package com.dortezo.voicescribe.util

import java.io.File
import java.text.SimpleDateFormat
import java.util.Date
import java.util.Locale

object DateUtils {

    /**
     * Locale.US keeps month names, AM/PM markers and digits the same on every device.
     */
    private val fileNameFormat = SimpleDateFormat("MM_dd_yyyy", Locale.US)
    private val displayDateFormat = SimpleDateFormat("MMMM dd, yyyy", Locale.US)
    private val displayTimeFormat = SimpleDateFormat("h:mm a", Locale.US)

    /**
     * Generate a file name based on the current date: MM_DD_YYYY
     */
    fun generateFileName(): String {
        return fileNameFormat.format(Date())
    }

    /**
     * Format a timestamp as a display date: May 10, 2026
     */
    fun formatDisplayDate(timestamp: Long): String {
        return displayDateFormat.format(Date(timestamp))
    }

    /**
     * Format a timestamp as a display time: 11:12 AM
     */
    fun formatDisplayTime(timestamp: Long): String {
        return displayTimeFormat.format(Date(timestamp))
    }

    /**
     * Format duration in milliseconds to a readable string: 3:00 or 1:23:05
     */
    fun formatDuration(durationMs: Long): String {
        // Seconds are whole numbers from integer division, so 3725999 ms gives "1:02:05" and 59999
        // ms gives "0:59".
        val totalSeconds = durationMs / 1000
        val hours = totalSeconds / 3600
        val minutes = (totalSeconds % 3600) / 60
        val seconds = totalSeconds % 60

        return if (hours > 0) {
            String.format(Locale.US, "%d:%02d:%02d", hours, minutes, seconds)
        } else {
            String.format(Locale.US, "%d:%02d", minutes, seconds)
        }
    }

    /**
     * Resolve a unique file name by appending _1, _2, etc. if needed.
     */
    fun resolveUniqueFileName(directory: File, baseName: String, extension: String): String {
        // Returns the name without its extension. It tries baseName first, then baseName_1,
        // baseName_2 and so on, until no file with that name and extension exists.
        var name = baseName
        var counter = 1
        while (File(directory, "$name.$extension").exists()) {
            name = "${baseName}_$counter"
            counter++
        }
        return name
    }
}
