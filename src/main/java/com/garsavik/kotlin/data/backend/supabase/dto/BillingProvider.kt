/*
 * Maps billing provider wire strings to enum values; BillingProviderSerializer reads and writes
 * them, so unrecognized strings decode as Unknown.
 */
package com.garsavik.kotlin.data.backend.supabase.dto

import kotlinx.serialization.Serializable

@Serializable(with = BillingProviderSerializer::class)
enum class BillingProvider(val wireValue: String) {
    Creem("creem"),
    AppStore("app_store"),
    PlayStore("play_store"),
    Unknown("unknown");

    companion object {
        /**
         * Scans the entries for an exact, case-sensitive match; for example, "stripe" returns
         * Unknown.
         */
        fun fromWire(value: String): BillingProvider =
            entries.firstOrNull { it.wireValue == value } ?: Unknown
    }
}
