/*
 * Closes the given navigation drawer and suspends the caller until the drawer has finished
 * closing.
 */
package com.garsavik.kotlin.feature.main

import androidx.compose.material3.DrawerState

internal suspend fun closeDrawer(
    drawerState: DrawerState,
) {
    // Suspends until the close animation ends; cancelling the caller stops it midway.
    drawerState.close()
}
