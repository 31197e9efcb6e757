/*
 * Enumerates subscription states with their wire strings; SubscriptionStatusSerializer decodes
 * through fromWire.
 */
package com.garsavik.kotlin.data.backend.supabase.dto

import kotlinx.serialization.Serializable

@Serializable(with = SubscriptionStatusSerializer::class)
enum class SubscriptionStatus(val wireValue: String) {
    Trialing("trialing"),
    Active("active"),
    Unpaid("unpaid"),
    Canceled("canceled"),
    Expired("expired"),
    Unknown("unknown");

    companion object {
        /**
         * Exact, case-sensitive match, so "Active" or any unlisted string yields Unknown.
         */
        fun fromWire(value: String): SubscriptionStatus =
            entries.firstOrNull { it.wireValue == value } ?: Unknown
    }
}
