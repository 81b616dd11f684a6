/*
 * One row per recording: name, audio and transcript paths, wall-clock start and duration in ms. An
 * id of 0 lets Room assign the key on insert.
 */
package com.dortezo.voicescribe.data.local

import androidx.room.Entity
import androidx.room.PrimaryKey

@Entity(tableName = "recordings")
data class RecordingEntity(
    @PrimaryKey(autoGenerate = true) val id: Long = 0,
    val fileName: String,
    val audioFilePath: String,
    val transcriptFilePath: String,
    val createdAt: Long,
    val durationMs: Long
)
