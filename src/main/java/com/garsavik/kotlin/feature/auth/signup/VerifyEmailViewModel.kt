/*
 * Runs the verify step after sign-up: the user enters the code, verify checks it locally and sends
 * it with the stored address, and resend asks for a new code. Both actions share isLoading, so one
 * cannot start while the other runs. The screen reacts to verified and resendMessageVisible.
 */
package com.garsavik.kotlin.feature.auth.signup

import androidx.lifecycle.SavedStateHandle
import androidx.lifecycle.ViewModel
import androidx.lifecycle.viewModelScope
import com.garsavik.kotlin.core.result.AppResult
import com.garsavik.kotlin.domain.service.AuthService
import com.garsavik.kotlin.feature.auth.validation.validateOtp
import dagger.hilt.android.lifecycle.HiltViewModel
import javax.inject.Inject
import kotlinx.coroutines.flow.MutableStateFlow
import kotlinx.coroutines.flow.StateFlow
import kotlinx.coroutines.flow.asStateFlow
import kotlinx.coroutines.flow.update
import kotlinx.coroutines.launch

/**
 * Verifies the six-digit code emailed at sign-up. The address comes from the VerifyEmail route's
 * email argument.
 */
@HiltViewModel
class VerifyEmailViewModel @Inject constructor(
    private val authService: AuthService,
    savedStateHandle: SavedStateHandle,
) : ViewModel() {

    /**
     * Read once at construction and used unchanged by both requests; a missing argument gives an
     * empty string, which is sent as is.
     */
    private val email: String = savedStateHandle.get<String>("email").orEmpty()

    private val _uiState = MutableStateFlow(VerifyEmailUiState())
    val uiState: StateFlow<VerifyEmailUiState> = _uiState.asStateFlow()

    fun onOtpChanged(value: String) {
        _uiState.update { it.copy(otp = value, otpError = null) }
    }

    fun verify() {
        val state = _uiState.value
        val otpError = validateOtp(state.otp)
        if (otpError != null) {
            _uiState.update { it.copy(otpError = otpError) }
            return
        }
        if (state.isLoading) return
        _uiState.update { it.copy(isLoading = true, errorMessage = null) }
        viewModelScope.launch {
            // Only the code is trimmed, and the address goes exactly as read from the route.
            when (val result = authService.verifyEmailOtp(email, state.otp.trim())) {
                is AppResult.Success -> _uiState.update { it.copy(isLoading = false, verified = true) }
                is AppResult.Failure -> _uiState.update {
                    it.copy(isLoading = false, errorMessage = result.error.message)
                }
            }
        }
    }

    fun resend() {
        if (_uiState.value.isLoading) return
        // Hiding the resent notice at the start means a second successful resend shows it afresh,
        // and a failed resend leaves it hidden.
        _uiState.update { it.copy(isLoading = true, errorMessage = null, resendMessageVisible = false) }
        viewModelScope.launch {
            // Resend takes no input, so it skips validation and leaves the typed code in place.
            when (val result = authService.resendEmailOtp(email)) {
                is AppResult.Success -> _uiState.update { it.copy(isLoading = false, resendMessageVisible = true) }
                is AppResult.Failure -> _uiState.update {
                    it.copy(isLoading = false, errorMessage = result.error.message)
                }
            }
        }
    }
}
