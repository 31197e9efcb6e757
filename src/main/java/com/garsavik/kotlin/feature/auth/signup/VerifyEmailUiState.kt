package com.garsavik.kotlin.feature.auth.signup

import com.garsavik.kotlin.feature.auth.validation.AuthValidationError

/**
 * [verified] turns true once the code is accepted; [resendMessageVisible] once a new code was sent.
 */
data class VerifyEmailUiState(
    val otp: String = "",
    val otpError: AuthValidationError? = null,
    val resendMessageVisible: Boolean = false,
    val errorMessage: String? = null,
    val isLoading: Boolean = false,
    val verified: Boolean = false,
)
