package com.garsavik.kotlin.data.backend.soarapi.repository

import com.garsavik.kotlin.domain.model.SubscriptionProductType
import com.garsavik.kotlin.domain.model.SubscriptionProvider
import com.garsavik.kotlin.domain.model.SubscriptionSnapshot
import com.garsavik.kotlin.domain.model.SubscriptionStatus

import kotlinx.serialization.Serializable

@Serializable
internal data class SubscriptionDto(
    val productId: String,
    val productType: String,
    val provider: String,
    val status: String,
    val periodEnd: String,
    val isEntitled: Boolean,
) {
    /**
     * Matching is exact and case-sensitive: any other string, such as "Month" or "paypal", maps to
     * the Unknown member rather than failing, so unexpected server values still decode.
     */
    fun toDomain(): SubscriptionSnapshot = SubscriptionSnapshot(
        productId = productId,
        productType = when (productType) {
            "month" -> SubscriptionProductType.Month
            "year" -> SubscriptionProductType.Year
            "one_time" -> SubscriptionProductType.OneTime
            else -> SubscriptionProductType.Unknown
        },
        provider = when (provider) {
            "app_store" -> SubscriptionProvider.AppStore
            "play_store" -> SubscriptionProvider.PlayStore
            "stripe" -> SubscriptionProvider.Stripe
            "zpay" -> SubscriptionProvider.Zpay
            "creem" -> SubscriptionProvider.Creem
            "polar" -> SubscriptionProvider.Polar
            else -> SubscriptionProvider.Unknown
        },
        status = when (status) {
            "active" -> SubscriptionStatus.Active
            "trialing" -> SubscriptionStatus.Trialing
            "unpaid" -> SubscriptionStatus.Unpaid
            "expired" -> SubscriptionStatus.Expired
            "canceled" -> SubscriptionStatus.Canceled
            else -> SubscriptionStatus.Unknown
        },
        periodEnd = periodEnd,
        isEntitled = isEntitled,
    )
}
