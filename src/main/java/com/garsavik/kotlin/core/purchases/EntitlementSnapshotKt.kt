/*
 * Builds an EntitlementSnapshot for one entitlement id from a CustomerInfo, reading only the
 * active entitlements map.
 */
@file:JvmName("EntitlementSnapshotKt")

package com.garsavik.kotlin.core.purchases

import com.revenuecat.purchases.CustomerInfo
import com.revenuecat.purchases.PeriodType

fun CustomerInfo.entitlementSnapshot(entitlementId: String): EntitlementSnapshot {
    // An id missing from the active map returns EntitlementSnapshot.Empty, so every flag is false.
    val active = entitlements.active[entitlementId] ?: return EntitlementSnapshot.Empty
    val expiresAt = active.expirationDate
    // Grace period needs a detected billing issue while still active, and a null expiration date
    // marks the entitlement lifetime.
    return EntitlementSnapshot(
        isActive = active.isActive,
        willRenew = active.willRenew,
        isInGracePeriod = active.billingIssueDetectedAt != null && active.isActive,
        isTrial = active.periodType == PeriodType.TRIAL,
        isLifetime = expiresAt == null,
        expiresAt = expiresAt,
        productIdentifier = active.productIdentifier,
        store = active.store.name,
    )
}
