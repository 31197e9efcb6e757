/*
 * Holds what the login screen shows as one immutable value: the typed fields, their validation
 * errors, loading and failure text.
 */
package com.garsavik.kotlin.feature.auth.login

import com.garsavik.kotlin.feature.auth.validation.AuthValidationError

data class LoginUiState(
    val email: String = "",
    val password: String = "",
    val emailError: AuthValidationError? = null,
    val passwordError: AuthValidationError? = null,
    val isLoading: Boolean = false,
    val errorMessage: String? = null,
)
