package com.garsavik.kotlin.feature.auth.forgot

import com.garsavik.kotlin.feature.auth.validation.AuthValidationError

/**
 * [resetEmail] is set once a reset code was sent to that address, and cleared when the screen has
 * moved on.
 */
data class ForgotPasswordUiState(
    val email: String = "",
    val emailError: AuthValidationError? = null,
    val isLoading: Boolean = false,
    val errorMessage: String? = null,
    val resetEmail: String? = null,
)
