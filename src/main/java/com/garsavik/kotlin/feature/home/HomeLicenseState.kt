/*
 * Maps two flags to one of three license states, where entitlement outranks configuration.
 */
package com.garsavik.kotlin.feature.home

internal enum class HomeLicenseState {
    Owned,
    Available,
    Unconfigured,
    ;

    companion object {
        fun from(
            isConfigured: Boolean,
            isEntitled: Boolean,
        ): HomeLicenseState {
            return when {
                // Entitlement is checked first, so from(isConfigured = false, isEntitled = true)
                // still gives Owned.
                isEntitled -> Owned
                isConfigured -> Available
                else -> Unconfigured
            }
        }
    }
}
