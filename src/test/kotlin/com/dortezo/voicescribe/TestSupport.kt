/*
 * Shared helpers for Robolectric tests. They give access to the application, launch MainActivity
 * with a real RecordingService already wired for binding, and seed a recording row along with its
 * files on disk.
 */
package com.dortezo.voicescribe

import android.app.Application
import android.content.ComponentName
import androidx.test.core.app.ActivityScenario
import androidx.test.core.app.ApplicationProvider
import com.dortezo.voicescribe.data.local.RecordingEntity
import com.dortezo.voicescribe.service.RecordingService
import java.io.File
import kotlinx.coroutines.runBlocking
import org.robolectric.Robolectric
import org.robolectric.Shadows.shadowOf

/**
 * The getter reads the context on each access, so it always returns the current test's
 * application.
 */
val app: Application get() = ApplicationProvider.getApplicationContext()

/**
 * Creates the real RecordingService (Hilt injects it), registers its binder so that Robolectric
 * hands it to the Record screen's bindService, then launches MainActivity.
 */
fun launchApp(): RecordingService {
    val service = Robolectric.buildService(RecordingService::class.java).create().get()
    // Registering the binder means that any bindService for this component receives this exact
    // service object.
    shadowOf(app).setComponentNameAndServiceForBindService(
        ComponentName(app, RecordingService::class.java), service.onBind(null)
    )
    // The activity launches last, so the binding is already registered when the Record screen
    // binds.
    ActivityScenario.launch(MainActivity::class.java)
    return service
}

/** Stores a recording as the service would: audio under files/recordings, transcript if given. */
fun RecordingService.addRecording(name: String, createdAt: Long, durationMs: Long, transcript: String?): RecordingEntity {
    // 2048 bytes gives the row a non-zero size.
    val audio = File(fileManager.recordingsDir, "$name.m4a").apply { writeBytes(ByteArray(2048)) }
    // The transcript path is always stored. The file is only written when a transcript is given,
    // which reproduces a failed transcription when it is null.
    val transcriptFile = fileManager.createTranscriptFile(audio.name)
    transcript?.let { transcriptFile.writeText(it) }
    val recording = RecordingEntity(fileName = name, audioFilePath = audio.path,
        transcriptFilePath = transcriptFile.path, createdAt = createdAt, durationMs = durationMs)
    // insert suspends, so it runs under runBlocking. The returned copy carries the generated id so
    // a test can navigate to it.
    return recording.copy(id = runBlocking { repository.insertRecording(recording) })
}
