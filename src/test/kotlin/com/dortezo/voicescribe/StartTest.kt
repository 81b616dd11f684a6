/*
 * Robolectric UI test that the app opens on the record screen and that the bar's Recordings item
 * switches to an empty list.
 */
package com.dortezo.voicescribe

import androidx.compose.ui.test.junit4.createEmptyComposeRule
import androidx.compose.ui.test.onNodeWithText
import androidx.compose.ui.test.performClick
import org.junit.Rule
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner

@RunWith(RobolectricTestRunner::class)
class StartTest {
    @get:Rule val compose = createEmptyComposeRule()

    @Test
    fun startsOnRecordScreenAndSwitchesToRecordings() {
        launchApp()
        // These texts appear only on the record screen, which confirms the start destination;
        // "Record" is the bar label.
        compose.onNodeWithText("VOICESCRIBE").assertExists()
        compose.onNodeWithText("Ready").assertExists()
        compose.onNodeWithText("Record").assertExists()

        // Matching is exact and case-sensitive, so this hits the bar label and not the list's
        // upper-case title.
        compose.onNodeWithText("Recordings").performClick()

        compose.onNodeWithText("RECORDINGS").assertExists()
        // A fresh test database has no rows, so the empty-state message is shown.
        compose.onNodeWithText("No recordings yet.").assertExists()
    }
}
