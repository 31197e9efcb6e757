/*
 * Defines a closed set of analytics events. Each subclass passes a fixed wire name to the sealed
 * base and builds its property map each time properties() is called. Optional fields are left out
 * of the map when they are null, never stored as null values.
 */
package com.garsavik.kotlin.core.analytics

/**
 * Typed analytics events. Every event maps to a stable wire name and
 * an optional properties map.
 */
sealed class AnalyticsEvent(val name: String) {
    /**
     * The value type Any is non-null, so each override must skip an absent optional field rather
     * than put a null.
     */
    abstract fun properties(): Map<String, Any>

    data class ScreenViewed(
        val path: String,
        val params: Map<String, Any>? = null
    ) : AnalyticsEvent("screen viewed") {
        override fun properties(): Map<String, Any> = buildMap {
            put("path", path)
            // params is added only when it is non-null and non-empty. For example, emptyMap()
            // gives just {"path"=path}.
            params?.takeIf { it.isNotEmpty() }?.let { put("params", it) }
        }
    }

    data class PaywallViewed(
        val source: String? = null
    ) : AnalyticsEvent("paywall viewed") {
        override fun properties(): Map<String, Any> = buildMap {
            // When source is null, this returns an empty map.
            source?.let { put("source", it) }
        }
    }

    data class PurchaseCompleted(
        val tier: String,
        val period: String,
        val source: String? = null
    ) : AnalyticsEvent("purchase completed") {
        override fun properties(): Map<String, Any> = buildMap {
            put("tier", tier)
            put("period", period)
            source?.let { put("source", it) }
        }
    }

    data class PurchaseRestored(
        val source: String? = null
    ) : AnalyticsEvent("purchase restored") {
        override fun properties(): Map<String, Any> = buildMap {
            source?.let { put("source", it) }
        }
    }

    data class OnboardingCompleted(
        val slideCount: Int
    ) : AnalyticsEvent("onboarding completed") {
        /**
         * slideCount is always present, even when it is 0, because it is not optional.
         */
        override fun properties(): Map<String, Any> = mapOf("slideCount" to slideCount)
    }

    data class ReferralInviteShared(
        val channel: String? = null
    ) : AnalyticsEvent("referral invite shared") {
        override fun properties(): Map<String, Any> = buildMap {
            channel?.let { put("channel", it) }
        }
    }
}
