/*
 * Shows the permission-denied text in a snackbar and suspends until the snackbar is dismissed.
 */
package com.garsavik.kotlin.feature.notifications

import androidx.compose.material3.SnackbarHostState

internal suspend fun showPermissionDeniedSnackbar(
    snackbarHostState: SnackbarHostState,
    permissionDeniedMessage: String,
) {
    snackbarHostState.showSnackbar(permissionDeniedMessage)
}
