/*
 * Keeps the form in one StateFlow that the screen collects. Edits go through onEmailChanged and
 * submission goes through sendResetCode. The screen navigates when resetEmail becomes non-null and
 * must then call onResetCodeSentHandled to clear it. The address is validated locally before any
 * backend call.
 */
package com.garsavik.kotlin.feature.auth.forgot

import androidx.lifecycle.ViewModel
import androidx.lifecycle.viewModelScope
import com.garsavik.kotlin.core.result.AppResult
import com.garsavik.kotlin.domain.service.AuthService
import com.garsavik.kotlin.feature.auth.validation.validateEmail
import dagger.hilt.android.lifecycle.HiltViewModel
import javax.inject.Inject
import kotlinx.coroutines.flow.MutableStateFlow
import kotlinx.coroutines.flow.StateFlow
import kotlinx.coroutines.flow.asStateFlow
import kotlinx.coroutines.flow.update
import kotlinx.coroutines.launch

/** Requests a password-reset code for the entered address. */
@HiltViewModel
class ForgotPasswordViewModel @Inject constructor(
    private val authService: AuthService,
) : ViewModel() {

    private val _uiState = MutableStateFlow(ForgotPasswordUiState())
    val uiState: StateFlow<ForgotPasswordUiState> = _uiState.asStateFlow()

    fun onEmailChanged(value: String) {
        _uiState.update { it.copy(email = value, emailError = null) }
    }

    fun sendResetCode() {
        // Validation runs before the loading check, so a tap during a request can still show an
        // email error but never starts a second request.
        val state = _uiState.value
        val emailError = validateEmail(state.email)
        if (emailError != null) {
            _uiState.update { it.copy(emailError = emailError) }
            return
        }
        if (state.isLoading) return
        val email = state.email.trim()
        _uiState.update { it.copy(isLoading = true, errorMessage = null) }
        viewModelScope.launch {
            when (val result = authService.sendPasswordReset(email)) {
                is AppResult.Success -> _uiState.update { it.copy(isLoading = false, resetEmail = email) }
                is AppResult.Failure -> _uiState.update {
                    it.copy(isLoading = false, errorMessage = result.error.message)
                }
            }
        }
    }

    /** Called once the screen navigated on, so coming back to it does not navigate again. */
    fun onResetCodeSentHandled() {
        _uiState.update { it.copy(resetEmail = null) }
    }
}
