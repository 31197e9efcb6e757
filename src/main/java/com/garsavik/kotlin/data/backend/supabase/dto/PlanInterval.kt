/*
 * Maps plan interval wire strings to enum values, falling back to Unknown instead of failing.
 */
package com.garsavik.kotlin.data.backend.supabase.dto

import kotlinx.serialization.Serializable

@Serializable(with = PlanIntervalSerializer::class)
enum class PlanInterval(val wireValue: String) {
    OneTime("one_time"),
    Month("month"),
    Year("year"),
    Unknown("unknown");

    companion object {
        /**
         * For example, "week" matches no entry and yields Unknown.
         */
        fun fromWire(value: String): PlanInterval = entries.firstOrNull { it.wireValue == value } ?: Unknown
    }
}
