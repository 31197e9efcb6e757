/*
 * Opens the given navigation drawer and suspends the caller until the drawer has finished opening.
 */
package com.garsavik.kotlin.feature.main

import androidx.compose.material3.DrawerState

internal suspend fun openDrawer(
    drawerState: DrawerState,
) {
    // Suspends until the open animation ends; cancelling the caller stops it midway.
    drawerState.open()
}
