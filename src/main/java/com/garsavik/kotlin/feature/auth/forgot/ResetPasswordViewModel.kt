/*
 * Holds the reset form in one StateFlow. Each field setter clears only its own error.
 * resetPassword validates all three fields, calls the backend once, and sets completed on success
 * for the screen to react to. The email is read from saved state only when the view model is
 * created, and a missing argument leaves the field empty.
 */
package com.garsavik.kotlin.feature.auth.forgot

import androidx.lifecycle.SavedStateHandle
import androidx.lifecycle.ViewModel
import androidx.lifecycle.viewModelScope
import com.garsavik.kotlin.core.result.AppResult
import com.garsavik.kotlin.domain.service.AuthService
import com.garsavik.kotlin.feature.auth.validation.validateEmail
import com.garsavik.kotlin.feature.auth.validation.validateOtp
import com.garsavik.kotlin.feature.auth.validation.validatePassword
import dagger.hilt.android.lifecycle.HiltViewModel
import javax.inject.Inject
import kotlinx.coroutines.flow.MutableStateFlow
import kotlinx.coroutines.flow.StateFlow
import kotlinx.coroutines.flow.asStateFlow
import kotlinx.coroutines.flow.update
import kotlinx.coroutines.launch

/**
 * Sets a new password with the emailed reset code. The email field starts from the ResetPassword
 * route's email argument and stays editable.
 */
@HiltViewModel
class ResetPasswordViewModel @Inject constructor(
    private val authService: AuthService,
    savedStateHandle: SavedStateHandle,
) : ViewModel() {

    private val _uiState = MutableStateFlow(
        ResetPasswordUiState(email = savedStateHandle.get<String>("email").orEmpty()),
    )
    val uiState: StateFlow<ResetPasswordUiState> = _uiState.asStateFlow()

    fun onEmailChanged(value: String) {
        _uiState.update { it.copy(email = value, emailError = null) }
    }

    fun onOtpChanged(value: String) {
        _uiState.update { it.copy(otp = value, otpError = null) }
    }

    fun onNewPasswordChanged(value: String) {
        _uiState.update { it.copy(newPassword = value, passwordError = null) }
    }

    fun resetPassword() {
        val state = _uiState.value
        val emailError = validateEmail(state.email)
        val otpError = validateOtp(state.otp)
        val passwordError = validatePassword(state.newPassword)
        // All three errors are written together, nulls included, so fields that are now valid lose
        // any earlier error while invalid ones show theirs.
        if (emailError != null || otpError != null || passwordError != null) {
            _uiState.update {
                it.copy(emailError = emailError, otpError = otpError, passwordError = passwordError)
            }
            return
        }
        if (state.isLoading) return
        _uiState.update { it.copy(isLoading = true, errorMessage = null) }
        // The request uses the state read at the start of this call, so edits made while it runs
        // do not change what is sent.
        viewModelScope.launch {
            // The email and the code are trimmed, but the new password is sent exactly as typed,
            // so any spaces in it count.
            when (val result = authService.completePasswordReset(state.email.trim(), state.otp.trim(), state.newPassword)) {
                is AppResult.Success -> _uiState.update { it.copy(isLoading = false, completed = true) }
                is AppResult.Failure -> _uiState.update {
                    it.copy(isLoading = false, errorMessage = result.error.message)
                }
            }
        }
    }
}
