/*
 * Bundles four ready-made message strings for restore-empty, already-subscribed, sign-in-required
 * and account-conflict outcomes.
 */
package com.garsavik.kotlin.feature.paywall

data class PaywallMessages(
    val restoreEmpty: String,
    val alreadySubscribed: String,
    val requiresSignIn: String,
    val accountConflict: String,
)
