/*
 * Hosts the app's whole Compose UI: a themed Scaffold with a bottom bar that switches between the
 * recordings list and the record screen, and a NavHost that maps routes to the three screens. The
 * nav controller is remembered once. Its current back-stack entry is observed as state, so the bar
 * recomposes on every navigation and highlights the item whose route matches the visible
 * destination. The app opens on the record screen. Tapping a recording in the list navigates to
 * the transcript route with that recording's id, and the transcript screen's back action pops that
 * entry again.
 */
package com.dortezo.voicescribe

import android.os.Bundle
import androidx.activity.ComponentActivity
import androidx.activity.compose.setContent
import androidx.compose.foundation.layout.padding
import androidx.compose.material.icons.Icons
import androidx.compose.material.icons.filled.Folder
import androidx.compose.material.icons.filled.Mic
import androidx.compose.material.icons.outlined.Folder
import androidx.compose.material.icons.outlined.Mic
import androidx.compose.material3.Icon
import androidx.compose.material3.NavigationBar
import androidx.compose.material3.NavigationBarItem
import androidx.compose.material3.Scaffold
import androidx.compose.material3.Text
import androidx.compose.runtime.getValue
import androidx.compose.ui.Modifier
import androidx.navigation.NavGraph.Companion.findStartDestination
import androidx.navigation.NavType
import androidx.navigation.compose.NavHost
import androidx.navigation.compose.composable
import androidx.navigation.compose.currentBackStackEntryAsState
import androidx.navigation.compose.rememberNavController
import androidx.navigation.navArgument
import com.dortezo.voicescribe.ui.navigation.BottomNavItem
import com.dortezo.voicescribe.ui.navigation.Screen
import com.dortezo.voicescribe.ui.recording.RecordingScreen
import com.dortezo.voicescribe.ui.recordings.RecordingsScreen
import com.dortezo.voicescribe.ui.theme.VoiceScribeTheme
import com.dortezo.voicescribe.ui.transcript.TranscriptScreen
import dagger.hilt.android.AndroidEntryPoint

/**
 * The list order is the order of items in the bar: Recordings first, then Record. Each item pairs
 * a screen with its label and with the filled and outlined icons for its selected and unselected
 * states.
 */
private val bottomNavItems = listOf(
    BottomNavItem(Screen.Recordings, "Recordings", Icons.Filled.Folder, Icons.Outlined.Folder),
    BottomNavItem(Screen.Record, "Record", Icons.Filled.Mic, Icons.Outlined.Mic),
)

/**
 * With the superclass named in the annotation, the class extends the generated Hilt_MainActivity,
 * which extends ComponentActivity; this is what lets hiltViewModel() on the screens resolve their
 * view models.
 */
@AndroidEntryPoint(ComponentActivity::class)
class MainActivity : Hilt_MainActivity() {
    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        setContent {
            VoiceScribeTheme {
                val navController = rememberNavController()
                // Reading the back-stack entry as state makes the bar recompose after each
                // navigation; without it the selected item would never change.
                val backStackEntry by navController.currentBackStackEntryAsState()
                Scaffold(
                    bottomBar = {
                        NavigationBar {
                            bottomNavItems.forEach { item ->
                                val selected = backStackEntry?.destination?.route == item.screen.route
                                NavigationBarItem(
                                    selected = selected,
                                    onClick = {
                                        navController.navigate(item.screen.route) {
                                            // Popping back to the start destination keeps the back
                                            // stack shallow when switching tabs repeatedly, and
                                            // saveState keeps the popped tab's state for later.
                                            popUpTo(navController.graph.findStartDestination().id) { saveState = true }
                                            // Re-tapping the tab already on top does not push a
                                            // second copy of it.
                                            launchSingleTop = true
                                            // Brings back the state saved by the popUpTo above
                                            // when returning to a tab.
                                            restoreState = true
                                        }
                                    },
                                    icon = {
                                        Icon(if (selected) item.selectedIcon else item.unselectedIcon, contentDescription = null)
                                    },
                                    label = { Text(item.label) }
                                )
                            }
                        }
                    }
                ) { padding ->
                    NavHost(navController, startDestination = Screen.Record.route, modifier = Modifier.padding(padding)) {
                        composable(Screen.Recordings.route) {
                            // The clicked recording's id is placed into the transcript route's
                            // argument.
                            RecordingsScreen(onRecordingClick = { navController.navigate(Screen.Transcript.createRoute(it)) })
                        }
                        composable(Screen.Record.route) { RecordingScreen() }
                        // Declaring recordingId as LongType makes the id written into the route
                        // parse back as a Long rather than a String.
                        composable(
                            Screen.Transcript.route,
                            arguments = listOf(navArgument("recordingId") { type = NavType.LongType })
                        ) {
                            // Popping removes the transcript entry and returns to whatever screen
                            // opened it.
                            TranscriptScreen(onBack = { navController.popBackStack() })
                        }
                    }
                }
            }
        }
    }
}
