package com.garsavik.kotlin.core.purchases

import java.util.Date

/**
 * State of a single entitlement as read from `customerInfo.entitlements.active`.
 * `isLifetime` means the entitlement has no expiration date.
 */
data class EntitlementSnapshot(
    val isActive: Boolean,
    val willRenew: Boolean,
    val isInGracePeriod: Boolean,
    val isTrial: Boolean,
    val isLifetime: Boolean,
    val expiresAt: Date?,
    val productIdentifier: String?,
    val store: String?,
) {
    companion object {
        /**
         * Used when the entitlement is absent. isLifetime is false here even though expiresAt is
         * null, so a null expiry does not by itself mean lifetime.
         */
        val Empty = EntitlementSnapshot(
            isActive = false,
            willRenew = false,
            isInGracePeriod = false,
            isTrial = false,
            isLifetime = false,
            expiresAt = null,
            productIdentifier = null,
            store = null,
        )
    }
}
