/*
 * Immutable state for the manage-subscription screen; its defaults describe an empty start: not
 * ready, unconfigured, status None, management Unavailable, nothing pending.
 */
package com.garsavik.kotlin.feature.paywall

import com.garsavik.kotlin.domain.model.SubscriptionManagementAction
import com.garsavik.kotlin.domain.model.SubscriptionSnapshot

import java.util.Date

/**
 * As a data class, copy changes only the named fields and keeps the rest.
 */
data class ManageSubscriptionUiState(
    val isReady: Boolean = false,
    val isConfigured: Boolean = false,
    val status: ManageSubscriptionStatus = ManageSubscriptionStatus.None,
    val subscription: SubscriptionSnapshot? = null,
    val expiresAt: Date? = null,
    val managementAction: SubscriptionManagementAction = SubscriptionManagementAction.Unavailable,
    val isSyncPending: Boolean = false,
    val isRestoring: Boolean = false,
    val toast: String? = null,
)
