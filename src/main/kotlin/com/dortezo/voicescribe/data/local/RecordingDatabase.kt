/*
 * Room database holding only the recordings table, at schema version 1, with no exported schema
 * file.
 */
package com.dortezo.voicescribe.data.local

import androidx.room.Database
import androidx.room.RoomDatabase

@Database(entities = [RecordingEntity::class], version = 1, exportSchema = false)
abstract class RecordingDatabase : RoomDatabase() {
    abstract fun recordingDao(): RecordingDao
}
