/*
 * Holds the selected package id, separate purchasing, restoring and reloading flags, and at most
 * one pending effect.
 */
package com.garsavik.kotlin.feature.paywall

internal data class PaywallLocalState(
    val selectedPackageId: String? = null,
    val isPurchasing: Boolean = false,
    val isRestoring: Boolean = false,
    val isReloading: Boolean = false,
    val effect: PaywallEffect? = null,
)
