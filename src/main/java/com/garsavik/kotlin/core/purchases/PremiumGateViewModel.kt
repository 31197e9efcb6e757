/*
 * Hilt view model that hands on the controller's state flow unchanged, so every gate observes the
 * one shared entitlement state.
 */
package com.garsavik.kotlin.core.purchases

import androidx.lifecycle.ViewModel
import dagger.hilt.android.lifecycle.HiltViewModel
import javax.inject.Inject
import kotlinx.coroutines.flow.StateFlow

/**
 * UI-facing gate that exposes [EntitlementController.state].
 */
@HiltViewModel
class PremiumGateViewModel @Inject constructor(
    controller: EntitlementController,
) : ViewModel() {
    val entitlementState: StateFlow<EntitlementState> = controller.state
}
