package com.garsavik.kotlin.data.backend.supabase.dto

import com.garsavik.kotlin.domain.model.SubscriptionProductType
import com.garsavik.kotlin.domain.model.SubscriptionProvider
import com.garsavik.kotlin.domain.model.SubscriptionSnapshot
import java.time.Instant
import kotlinx.serialization.SerialName
import kotlinx.serialization.Serializable

@Serializable
data class SubscriptionRow(
    val id: String? = null,
    @SerialName("user_id") val userId: String,
    @SerialName("product_id") val productId: String,
    @SerialName("product_type") val productType: PlanInterval = PlanInterval.Unknown,
    val provider: BillingProvider = BillingProvider.Unknown,
    @SerialName("customer_id") val customerId: String? = null,
    @SerialName("subscription_id") val subscriptionId: String? = null,
    val status: SubscriptionStatus = SubscriptionStatus.Unknown,
    @SerialName("last_order_no") val lastOrderNo: String? = null,
    @SerialName("last_paid_at") val lastPaidAt: String? = null,
    @SerialName("trial_start") val trialStart: String? = null,
    @SerialName("period_start") val periodStart: String = "",
    @SerialName("period_end") val periodEnd: String,
    @SerialName("trial_end") val trialEnd: String? = null,
    @SerialName("cancel_at") val cancelAt: String? = null,
    @SerialName("canceled_at") val canceledAt: String? = null,
    @SerialName("created_at") val createdAt: String? = null,
    @SerialName("updated_at") val updatedAt: String? = null,
) {
    /**
     * Entitlement depends on the status and on periodEnd relative to now. For example, a Canceled
     * row whose periodEnd is a day after now stays entitled until that instant passes, while
     * Unpaid, Expired and Unknown are never entitled.
     */
    fun isEntitled(now: Instant = Instant.now()): Boolean {
        // If toInstantOrNull yields null, the == true check makes this false. An end equal to now
        // is already outside the period because isAfter is strict.
        val entitledDate = periodEnd.toInstantOrNull()?.isAfter(now) == true
        return when (status) {
            SubscriptionStatus.Active,
            SubscriptionStatus.Trialing -> productType == PlanInterval.OneTime || entitledDate
            SubscriptionStatus.Canceled -> entitledDate
            SubscriptionStatus.Unpaid,
            SubscriptionStatus.Expired,
            SubscriptionStatus.Unknown -> false
        }
    }

    /**
     * The default now is evaluated once per call and reused for isEntitled.
     */
    fun toDomain(now: Instant = Instant.now()): SubscriptionSnapshot =
        SubscriptionSnapshot(
            productId = productId,
            productType = when (productType) {
                PlanInterval.OneTime -> SubscriptionProductType.OneTime
                PlanInterval.Month -> SubscriptionProductType.Month
                PlanInterval.Year -> SubscriptionProductType.Year
                PlanInterval.Unknown -> SubscriptionProductType.Unknown
            },
            provider = when (provider) {
                BillingProvider.Creem -> SubscriptionProvider.Creem
                BillingProvider.AppStore -> SubscriptionProvider.AppStore
                BillingProvider.PlayStore -> SubscriptionProvider.PlayStore
                BillingProvider.Unknown -> SubscriptionProvider.Unknown
            },
            status = when (status) {
                // The domain enum is fully qualified because the row's SubscriptionStatus has the
                // same simple name.
                SubscriptionStatus.Active -> com.garsavik.kotlin.domain.model.SubscriptionStatus.Active
                SubscriptionStatus.Trialing -> com.garsavik.kotlin.domain.model.SubscriptionStatus.Trialing
                SubscriptionStatus.Canceled -> com.garsavik.kotlin.domain.model.SubscriptionStatus.Canceled
                SubscriptionStatus.Unpaid -> com.garsavik.kotlin.domain.model.SubscriptionStatus.Unpaid
                SubscriptionStatus.Expired -> com.garsavik.kotlin.domain.model.SubscriptionStatus.Expired
                SubscriptionStatus.Unknown -> com.garsavik.kotlin.domain.model.SubscriptionStatus.Unknown
            },
            periodEnd = periodEnd,
            isEntitled = isEntitled(now = now),
        )
}
