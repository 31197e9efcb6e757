/*
 * Entitlement load states exposed through EntitlementController.state; Loaded may still carry a
 * null subscription.
 */
package com.garsavik.kotlin.core.purchases

import com.garsavik.kotlin.domain.model.SubscriptionSnapshot

sealed interface EntitlementState {
    data object Loading : EntitlementState
    data class Loaded(val subscription: SubscriptionSnapshot?) : EntitlementState
    data object SignedOut : EntitlementState
    data class Error(val message: String) : EntitlementState
}
