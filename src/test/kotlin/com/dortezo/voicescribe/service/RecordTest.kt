/*
 * Robolectric tests of recording end to end. The UI starts a real service, the ticker advances on
 * an idled main looper, and stopping saves a row and writes the transcript from a MockWebServer
 * reply. Other tests cover the missing-permission path, unbinding before the service connects, and
 * a server error that leaves a row without a transcript file.
 */
package com.dortezo.voicescribe.service

import android.Manifest
import android.os.Looper
import androidx.compose.ui.test.isToggleable
import androidx.compose.ui.test.junit4.createEmptyComposeRule
import androidx.compose.ui.test.onNodeWithContentDescription
import androidx.compose.ui.test.onNodeWithText
import androidx.compose.ui.test.performClick
import com.dortezo.voicescribe.app
import com.dortezo.voicescribe.launchApp
import com.dortezo.voicescribe.ui.recording.RecordingViewModel
import com.dortezo.voicescribe.util.DateUtils
import java.io.File
import java.time.Duration
import java.util.concurrent.TimeUnit
import kotlinx.coroutines.flow.first
import kotlinx.coroutines.runBlocking
import okhttp3.mockwebserver.MockResponse
import okhttp3.mockwebserver.MockWebServer
import org.junit.Assert.assertEquals
import org.junit.Assert.assertFalse
import org.junit.Assert.assertTrue
import org.junit.Before
import org.junit.Rule
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.Robolectric
import org.robolectric.RobolectricTestRunner
import org.robolectric.Shadows.shadowOf

@RunWith(RobolectricTestRunner::class)
class RecordTest {
    @get:Rule val compose = createEmptyComposeRule()
    @get:Rule val server = MockWebServer()

    // The host's recorder writes nothing, so the tests put the audio where the service records.
    private val audio get() = File(app.filesDir, "recordings/${DateUtils.generateFileName()}.m4a")
    /**
     * Both getters call generateFileName on every read. They point at the service's files only
     * while that call still returns the name used when recording started.
     */
    private val transcript get() = File(app.filesDir, "transcripts/${DateUtils.generateFileName()}.txt")

    @Before fun pointAtServer() {
        System.setProperty("transcription.base.url", server.url("/").toString())
    }

    @Test
    fun recordsThenTranscribesOnStop() {
        // With permission granted, the record button starts recording instead of asking.
        shadowOf(app).grantPermissions(Manifest.permission.RECORD_AUDIO)
        server.enqueue(MockResponse().setBody("""{"text": "hello from the server"}"""))
        val service = launchApp()

        // The record screen's only toggleable node is clicked once. The upload later carries
        // diarize=false, so this flips the option away from its starting value.
        compose.onNode(isToggleable()).performClick()
        // Cleared so that nextStartedService below sees only the start caused by the record
        // button.
        shadowOf(app).clearStartedServices()
        compose.onNodeWithContentDescription("Start recording").performClick()
        compose.onNodeWithText("Recording").assertExists()
        // Started, not only bound, so that leaving the Record screen does not end the recording.
        assertEquals(RecordingService::class.java.name, shadowOf(app).nextStartedService?.component?.className)
        // Advances the clock 2.5 s and runs the 100 ms ticker delays, so elapsed reaches about
        // 2500 ms.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(2500))
        compose.onNodeWithText("0:02").assertExists()

        // Written before stop so that the upload has content to send.
        audio.writeBytes(ByteArray(128) { 1 })
        compose.onNodeWithContentDescription("Stop recording").performClick()
        compose.onNodeWithText("Ready").assertExists()
        // Waits up to 10 s because the save and upload run on the IO dispatcher.
        compose.waitUntil(10_000) { transcript.exists() }

        assertEquals("hello from the server", transcript.readText())
        val request = server.takeRequest()
        assertEquals("/transcribe?diarize=false", request.path)
        assertTrue(request.body.readUtf8().contains("filename=\"${audio.name}\""))
        // Exactly one row exists after a single recording.
        val row = runBlocking { service.repository.getAllRecordings().first() }.single()
        assertEquals(audio.path, row.audioFilePath)
        assertEquals(transcript.path, row.transcriptFilePath)
        assertEquals(audio.nameWithoutExtension, row.fileName)
        // Duration comes from elapsedRealtime, which the idling above moved forward by 2.5 s.
        assertTrue(row.durationMs >= 2000)
    }

    @Test
    fun withoutPermissionAsksForMicrophoneAndRecordsNothing() {
        val service = launchApp()

        compose.onNodeWithContentDescription("Start recording").performClick()

        // Without the permission, the UI launches the system permission request, which Robolectric
        // records as a started activity.
        val request = shadowOf(app).nextStartedActivity
        assertEquals("android.content.pm.action.REQUEST_PERMISSIONS", request.action)
        assertTrue(request.getStringArrayExtra("android.content.pm.extra.REQUEST_PERMISSIONS_NAMES")!!
            .contains(Manifest.permission.RECORD_AUDIO))
        // Nothing was started, so the service is still idle.
        assertFalse(service.isRecording.value)
        compose.onNodeWithText("Ready").assertExists()
    }

    @Test
    fun leavingBeforeTheServiceConnectsReleasesTheBinding() {
        // The view model is built directly with the application, without the UI.
        val viewModel = RecordingViewModel(app)
        viewModel.bindService()
        viewModel.unbindService()
        // Unbinding before a connection arrives still removes the registered connection.
        assertTrue(shadowOf(app).boundServiceConnections.isEmpty())
    }

    @Test
    fun serverErrorKeepsRowWithoutTranscript() {
        server.enqueue(MockResponse().setResponseCode(500))
        // The service is created directly, without any UI.
        val service = Robolectric.buildService(RecordingService::class.java).create().get()

        service.startRecording()
        // The host's recorder wrote nothing, so the test puts content at the path the service will
        // upload.
        audio.writeText("audio")
        service.stopRecording(diarize = true)

        // Waits up to 10 s for the upload made by the IO coroutine.
        assertEquals("/transcribe?diarize=true", server.takeRequest(10, TimeUnit.SECONDS)!!.path)
        // Waits until the inserted row appears in the flow.
        val row = runBlocking { service.repository.getAllRecordings().first { it.isNotEmpty() } }.single()
        // Gives the coroutine time to finish after the failed response before checking that no
        // transcript file appeared.
        Thread.sleep(500)
        assertEquals(transcript.path, row.transcriptFilePath)
        // The row keeps the transcript path, but the file was never written.
        assertFalse(transcript.exists())
        assertFalse(service.isRecording.value)
    }
}
