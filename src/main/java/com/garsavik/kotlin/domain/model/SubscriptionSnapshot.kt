/*
 * Holds one subscription's state; every field has a default, so an empty snapshot reads as unknown
 * and not entitled.
 */
package com.garsavik.kotlin.domain.model

data class SubscriptionSnapshot(
    val productId: String? = null,
    val productType: SubscriptionProductType = SubscriptionProductType.Unknown,
    val provider: SubscriptionProvider = SubscriptionProvider.Unknown,
    val status: SubscriptionStatus = SubscriptionStatus.Unknown,
    val periodEnd: String? = null,
    val isEntitled: Boolean = false,
)
