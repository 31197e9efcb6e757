/*
 * Shows a ShowToast effect's message in the snackbar, suspending until it is dismissed; any other
 * effect fails the cast.
 */
package com.garsavik.kotlin.feature.paywall

import androidx.compose.material3.SnackbarHostState

/**
 * Shows a PaywallEffect.ShowToast in the snackbar.
 */
suspend fun showToastSnackbar(snackbarHostState: SnackbarHostState, effect: PaywallEffect) {
  val message = (effect as PaywallEffect.ShowToast).message
  snackbarHostState.showSnackbar(message)
}
