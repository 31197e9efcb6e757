package com.garsavik.kotlin.feature.paywall

import com.garsavik.kotlin.core.purchases.EntitlementSnapshot
import com.garsavik.kotlin.domain.model.SubscriptionManagementAction
import com.garsavik.kotlin.domain.model.SubscriptionProductType
import com.garsavik.kotlin.domain.model.SubscriptionProvider
import com.garsavik.kotlin.domain.model.SubscriptionSnapshot
import com.garsavik.kotlin.domain.model.SubscriptionStatus
import java.time.Instant
import java.util.Date

private fun SubscriptionProvider.isWebProvider(): Boolean =
    when (this) {
        SubscriptionProvider.Zpay,
        SubscriptionProvider.Creem,
        SubscriptionProvider.Stripe,
        SubscriptionProvider.Polar,
        -> true
        SubscriptionProvider.AppStore,
        SubscriptionProvider.PlayStore,
        SubscriptionProvider.Unknown,
        -> false
    }

/**
 * A non-null backend subscription always decides the status; the store snapshot is read only when
 * it is null.
 */
fun resolveManageStatus(
    subscription: SubscriptionSnapshot?,
    storeSnapshot: EntitlementSnapshot,
): ManageSubscriptionStatus {
    // Canceled 且仍有权益（isEntitled）归为 WillCancel，无权益时才归为 Expired。
    if (subscription != null) {
        return when {
            // Checked first so an entitled one-time purchase shows Lifetime whatever its status
            // value is.
            subscription.productType == SubscriptionProductType.OneTime && subscription.isEntitled -> ManageSubscriptionStatus.Lifetime
            subscription.status == SubscriptionStatus.Trialing -> ManageSubscriptionStatus.Trialing
            subscription.status == SubscriptionStatus.Active -> ManageSubscriptionStatus.Active
            subscription.status == SubscriptionStatus.Canceled ->
                if (subscription.isEntitled) ManageSubscriptionStatus.WillCancel else ManageSubscriptionStatus.Expired
            // Unpaid is shown as Grace, not Expired.
            subscription.status == SubscriptionStatus.Unpaid -> ManageSubscriptionStatus.Grace
            subscription.status == SubscriptionStatus.Expired -> ManageSubscriptionStatus.Expired
            else -> ManageSubscriptionStatus.Expired
        }
    }

    // An inactive store snapshot means None, even if lifetime, grace or trial flags are set.
    if (!storeSnapshot.isActive) return ManageSubscriptionStatus.None
    // Order matters: a trial in grace shows Grace, and a non-renewing trial shows Trialing.
    return when {
        storeSnapshot.isLifetime -> ManageSubscriptionStatus.Lifetime
        storeSnapshot.isInGracePeriod -> ManageSubscriptionStatus.Grace
        storeSnapshot.isTrial -> ManageSubscriptionStatus.Trialing
        !storeSnapshot.willRenew -> ManageSubscriptionStatus.WillCancel
        else -> ManageSubscriptionStatus.Active
    }
}

fun resolveExpiresAt(
    subscription: SubscriptionSnapshot?,
    storeSnapshot: EntitlementSnapshot,
): Date? {
    // One-time products and a null subscription use the store expiry. periodEnd must be an
    // ISO-8601 instant; unparseable text yields null with no store fallback.
    return if (subscription != null && subscription.productType != SubscriptionProductType.OneTime) {
        subscription.periodEnd?.let { periodEnd ->
            runCatching { Date.from(Instant.parse(periodEnd)) }.getOrNull()
        }
    } else {
        storeSnapshot.expiresAt
    }
}

fun resolveManagementAction(
    provider: SubscriptionProvider?,
    portalUrl: String?,
    storeManagementUrl: String?,
    productId: String?,
): SubscriptionManagementAction = when (provider) {
    // Web providers open only the portal URL and are Unavailable without one.
    SubscriptionProvider.Zpay,
    SubscriptionProvider.Creem,
    SubscriptionProvider.Stripe,
    SubscriptionProvider.Polar,
    -> portalUrl?.let { SubscriptionManagementAction.OpenUrl(it) }
        ?: SubscriptionManagementAction.Unavailable
    SubscriptionProvider.AppStore -> storeManagementUrl
        ?.let { SubscriptionManagementAction.OpenUrl(it) }
        ?: SubscriptionManagementAction.Unavailable
    // Play Store falls back to its own page for productId, which may be null.
    SubscriptionProvider.PlayStore -> storeManagementUrl
        ?.let { SubscriptionManagementAction.OpenUrl(it) }
        ?: SubscriptionManagementAction.OpenPlayStore(productId)
    SubscriptionProvider.Unknown,
    null,
    -> when {
        // Unknown or null provider: a store URL wins, then a product page.
        storeManagementUrl != null -> SubscriptionManagementAction.OpenUrl(storeManagementUrl)
        productId != null -> SubscriptionManagementAction.OpenPlayStore(productId)
        else -> SubscriptionManagementAction.Unavailable
    }
}
