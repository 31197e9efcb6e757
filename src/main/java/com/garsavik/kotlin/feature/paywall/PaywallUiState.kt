package com.garsavik.kotlin.feature.paywall

import com.revenuecat.purchases.Package

/**
 * Paywall UI state.
 *
 * Plans are rendered from RevenueCat `Package` objects; `annualSavings` is computed from the
 * packages' price `amountMicros` at runtime.
 */
data class PaywallUiState(
    val isReady: Boolean = false,
    val isConfigured: Boolean = false,
    val isEntitled: Boolean = false,
    val packages: List<Package> = emptyList(),
    val selectedPackageId: String? = null,
    /** Annual savings vs monthly (e.g. 17 for 17%). Null when not applicable. */
    val annualSavings: Int? = null,
    /** Whether any subscription (monthly/annual) package exists in the offering. */
    val hasSubscriptionOption: Boolean = false,
    val isPurchasing: Boolean = false,
    val isRestoring: Boolean = false,
    val isReloading: Boolean = false,
    /** Pending one-shot effect. null when no effect is pending. */
    val effect: PaywallEffect? = null,
)
