/*
 * A closed set of navigation destinations, each carrying its route string.
 */
package com.dortezo.voicescribe.ui.navigation

sealed class Screen(val route: String) {
    data object Recordings : Screen("recordings")
    data object Record : Screen("record")
    data object Transcript : Screen("transcript/{recordingId}") {
        /**
         * For example, 42 gives "transcript/42", which fills the recordingId placeholder.
         */
        fun createRoute(recordingId: Long) = "transcript/$recordingId"
    }
}
