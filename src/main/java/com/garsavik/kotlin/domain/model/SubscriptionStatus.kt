/*
 * Lifecycle states a subscription can report, with Unknown as the fallback.
 */
package com.garsavik.kotlin.domain.model

enum class SubscriptionStatus {
    Trialing,
    Active,
    Unpaid,
    Canceled,
    Expired,
    Unknown,
}
