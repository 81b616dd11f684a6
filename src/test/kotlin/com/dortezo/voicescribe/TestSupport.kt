package com.dortezo.voicescribe

import android.app.Application
import android.content.ComponentName
import androidx.test.core.app.ActivityScenario
import androidx.test.core.app.ApplicationProvider
import com.dortezo.voicescribe.service.RecordingService
import org.robolectric.Robolectric
import org.robolectric.Shadows.shadowOf

val app: Application get() = ApplicationProvider.getApplicationContext()

/**
 * Creates the real RecordingService (Hilt injects it), registers its binder so that Robolectric
 * hands it to the Record screen's bindService, then launches MainActivity.
 */
fun launchApp(): RecordingService {
    val service = Robolectric.buildService(RecordingService::class.java).create().get()
    shadowOf(app).setComponentNameAndServiceForBindService(
        ComponentName(app, RecordingService::class.java), service.onBind(null)
    )
    ActivityScenario.launch(MainActivity::class.java)
    return service
}
