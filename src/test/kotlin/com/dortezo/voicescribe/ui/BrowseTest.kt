package com.dortezo.voicescribe.ui

import android.content.Intent
import android.net.Uri
import android.os.Looper
import android.text.format.Formatter
import androidx.compose.ui.semantics.SemanticsActions
import androidx.compose.ui.test.SemanticsMatcher
import androidx.compose.ui.test.junit4.createEmptyComposeRule
import androidx.compose.ui.test.onAllNodesWithText
import androidx.compose.ui.test.onNodeWithContentDescription
import androidx.compose.ui.test.onNodeWithText
import androidx.compose.ui.test.performClick
import androidx.compose.ui.test.performSemanticsAction
import com.dortezo.voicescribe.addRecording
import com.dortezo.voicescribe.app
import com.dortezo.voicescribe.launchApp
import java.io.File
import java.time.Duration
import org.junit.Assert.assertEquals
import org.junit.Assert.assertFalse
import org.junit.Assert.assertTrue
import org.junit.Rule
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner
import org.robolectric.Shadows.shadowOf
import org.robolectric.shadows.ShadowMediaPlayer
import org.robolectric.shadows.util.DataSource

@RunWith(RobolectricTestRunner::class)
class BrowseTest {
    @get:Rule val compose = createEmptyComposeRule()

    private fun sharedIntent(): Intent {
        val chooser = shadowOf(app).nextStartedActivity
        assertEquals(Intent.ACTION_CHOOSER, chooser.action)
        return chooser.getParcelableExtra(Intent.EXTRA_INTENT, Intent::class.java)!!
    }

    private fun top(text: String) = compose.onNodeWithText(text).fetchSemanticsNode().boundsInRoot.top

    @Test
    fun listsNewestFirstDeletesAndOpensTranscript() {
        val service = launchApp()
        val older = service.addRecording("older", 1_700_000_000_000, 3_725_999, "older words")
        service.addRecording("newer", 1_700_000_100_000, 5_000, null)
        val size = Formatter.formatShortFileSize(app, 2048)

        compose.onNodeWithText("Recordings").performClick()

        assertTrue(top("newer") < top("older"))
        compose.onNodeWithText("1:02:05 · $size").assertExists()
        compose.onNodeWithText("0:05 · $size").assertExists()

        compose.onNodeWithContentDescription("Delete older").performClick()
        compose.waitUntil { compose.onAllNodesWithText("older").fetchSemanticsNodes().isEmpty() }
        assertFalse(File(older.audioFilePath).exists())
        assertFalse(File(older.transcriptFilePath).exists())

        compose.onNodeWithText("newer").performClick()
        compose.onNodeWithText("No transcript available.").assertExists()
    }

    @Test
    fun transcriptShowsPlaysSeeksAndSharesBoth() {
        val service = launchApp()
        val memo = service.addRecording("memo", 1_700_000_000_000, 60_000, "the transcript text")
        ShadowMediaPlayer.addMediaInfo(DataSource.toDataSource(memo.audioFilePath), ShadowMediaPlayer.MediaInfo(60_000, 0))
        compose.onNodeWithText("Recordings").performClick()
        compose.onNodeWithText("memo").performClick()
        compose.onNodeWithText("the transcript text").assertExists()

        compose.onNodeWithContentDescription("Play").performClick()
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(1500))
        compose.onNodeWithText("0:01 / 1:00").assertExists()
        compose.onNodeWithContentDescription("Pause").performClick()
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(3))
        compose.onNodeWithText("0:01 / 1:00").assertExists()
        compose.onNode(SemanticsMatcher.keyIsDefined(SemanticsActions.SetProgress))
            .performSemanticsAction(SemanticsActions.SetProgress) { it(0.5f) }
        compose.onNodeWithText("0:30 / 1:00").assertExists()

        compose.onNodeWithText("Transcript").performClick()
        val single = sharedIntent()
        assertEquals("text/plain", single.type)
        assertEquals("content://com.dortezo.voicescribe.fileprovider/transcripts/memo.txt",
            single.getParcelableExtra(Intent.EXTRA_STREAM, Uri::class.java).toString())

        compose.onNodeWithText("Both").performClick()
        val send = sharedIntent()
        assertEquals(Intent.ACTION_SEND_MULTIPLE, send.action)
        assertEquals(
            listOf("content://com.dortezo.voicescribe.fileprovider/recordings/memo.m4a",
                "content://com.dortezo.voicescribe.fileprovider/transcripts/memo.txt"),
            send.getParcelableArrayListExtra(Intent.EXTRA_STREAM, Uri::class.java)!!.map { it.toString() }
        )
        assertTrue(send.flags and Intent.FLAG_GRANT_READ_URI_PERMISSION != 0)
    }
}
