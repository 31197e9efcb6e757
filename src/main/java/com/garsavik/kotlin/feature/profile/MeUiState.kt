/*
 * Immutable snapshot of sign-in, profile, license, loading and error data; the defaults describe a
 * signed-out, idle state.
 */
package com.garsavik.kotlin.feature.profile

import com.garsavik.kotlin.domain.model.Profile

data class MeUiState(
    val isSignedIn: Boolean = false,
    val email: String? = null,
    val profile: Profile? = null,
    val fallbackName: String? = null,
    val isLicenseOwned: Boolean = false,
    val isLoading: Boolean = false,
    val errorMessage: String? = null,
)
