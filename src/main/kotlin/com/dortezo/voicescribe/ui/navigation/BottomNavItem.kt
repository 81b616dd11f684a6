/*
 * Pairs a bottom-bar destination with its label and one icon for each selection state.
 */
package com.dortezo.voicescribe.ui.navigation

import androidx.compose.ui.graphics.vector.ImageVector

data class BottomNavItem(
    val screen: Screen,
    val label: String,
    val selectedIcon: ImageVector,
    val unselectedIcon: ImageVector,
)
