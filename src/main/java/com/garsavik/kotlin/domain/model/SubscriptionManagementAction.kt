/*
 * Sealed choices for subscription management: OpenUrl with a url, OpenPlayStore with a nullable
 * productId, or Unavailable.
 */
package com.garsavik.kotlin.domain.model

sealed interface SubscriptionManagementAction {
    data class OpenUrl(
        val url: String,
    ) : SubscriptionManagementAction

    data class OpenPlayStore(
        val productId: String?,
    ) : SubscriptionManagementAction

    data object Unavailable : SubscriptionManagementAction
}
