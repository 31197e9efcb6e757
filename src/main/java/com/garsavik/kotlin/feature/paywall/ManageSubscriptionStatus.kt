/*
 * Lists subscription states a manage screen distinguishes, None through Lifetime.
 */
package com.garsavik.kotlin.feature.paywall

enum class ManageSubscriptionStatus {
    None, Trialing, Active, WillCancel, Grace, Expired, Lifetime
}
