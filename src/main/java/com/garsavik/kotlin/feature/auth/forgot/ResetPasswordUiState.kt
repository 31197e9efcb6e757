package com.garsavik.kotlin.feature.auth.forgot

import com.garsavik.kotlin.feature.auth.validation.AuthValidationError

/** [completed] turns true once the backend accepted the code and the new password. */
data class ResetPasswordUiState(
    val email: String = "",
    val otp: String = "",
    val newPassword: String = "",
    val emailError: AuthValidationError? = null,
    val otpError: AuthValidationError? = null,
    val passwordError: AuthValidationError? = null,
    val isLoading: Boolean = false,
    val errorMessage: String? = null,
    val completed: Boolean = false,
)
