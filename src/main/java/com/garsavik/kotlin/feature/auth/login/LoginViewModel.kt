/*
 * Owns the login form state and runs both sign-in paths in viewModelScope. The setters store input
 * and clear that field's error. signIn validates and then calls the backend, while
 * signInWithGoogle delegates to runGoogleSignIn. Both paths share isLoading, which guards against
 * overlapping requests and drives the disabled buttons.
 */
package com.garsavik.kotlin.feature.auth.login

import android.app.Activity
import androidx.lifecycle.ViewModel
import androidx.lifecycle.viewModelScope
import com.garsavik.kotlin.core.auth.GoogleSignInController
import com.garsavik.kotlin.core.result.AppResult
import com.garsavik.kotlin.domain.service.AuthService
import com.garsavik.kotlin.feature.auth.runGoogleSignIn
import com.garsavik.kotlin.feature.auth.validation.validateEmail
import com.garsavik.kotlin.feature.auth.validation.validateRequired
import dagger.hilt.android.lifecycle.HiltViewModel
import javax.inject.Inject
import kotlinx.coroutines.flow.MutableStateFlow
import kotlinx.coroutines.flow.StateFlow
import kotlinx.coroutines.flow.asStateFlow
import kotlinx.coroutines.flow.update
import kotlinx.coroutines.launch

/**
 * Email/password and Google sign-in. Success needs no navigation here: the new session makes the
 * nav graph leave the auth screens.
 */
@HiltViewModel
class LoginViewModel @Inject constructor(
    private val authService: AuthService,
    private val googleSignInController: GoogleSignInController,
) : ViewModel() {

    private val _uiState = MutableStateFlow(LoginUiState())
    val uiState: StateFlow<LoginUiState> = _uiState.asStateFlow()

    fun onEmailChanged(value: String) {
        _uiState.update { it.copy(email = value, emailError = null) }
    }

    fun onPasswordChanged(value: String) {
        _uiState.update { it.copy(password = value, passwordError = null) }
    }

    /**
     * Asks the controller on each call instead of caching the answer.
     */
    fun isGoogleSignInAvailable(): Boolean = googleSignInController.isConfigured()

    fun signIn() {
        val state = _uiState.value
        // Sign-in checks only that a password was entered; the length rules apply at sign-up.
        val emailError = validateEmail(state.email)
        val passwordError = validateRequired(state.password)
        if (emailError != null || passwordError != null) {
            _uiState.update { it.copy(emailError = emailError, passwordError = passwordError) }
            return
        }
        // This guard comes after validation, so an invalid form still updates its errors during a
        // request but sends nothing.
        if (state.isLoading) return
        _uiState.update { it.copy(isLoading = true, errorMessage = null) }
        viewModelScope.launch {
            // On success only isLoading is cleared, and the fields keep their values.
            when (val result = authService.signIn(state.email.trim(), state.password)) {
                is AppResult.Success -> _uiState.update { it.copy(isLoading = false) }
                is AppResult.Failure -> _uiState.update {
                    it.copy(isLoading = false, errorMessage = result.error.message)
                }
            }
        }
    }

    fun signInWithGoogle(activity: Activity, noAccountMessage: String, failedMessage: String) {
        // Google sign-in skips form validation because it uses neither field, but it still refuses
        // to start while another request runs.
        if (_uiState.value.isLoading) return
        _uiState.update { it.copy(isLoading = true, errorMessage = null) }
        viewModelScope.launch {
            val message = runGoogleSignIn(
                googleSignInController, authService, activity, noAccountMessage, failedMessage,
            )
            // The message is written unconditionally, so a success or a cancelled picker clears
            // any old error, while the other outcomes show their text.
            _uiState.update { it.copy(isLoading = false, errorMessage = message) }
        }
    }
}
