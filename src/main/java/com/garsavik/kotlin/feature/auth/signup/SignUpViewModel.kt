/*
 * Manages the sign-up form and its two ways in. signUp validates name, email and password locally
 * and then creates the account, while signInWithGoogle goes through runGoogleSignIn exactly as
 * login does. Both share isLoading as the guard against overlapping requests. A successful account
 * creation either stores the address to verify or only ends loading.
 */
package com.garsavik.kotlin.feature.auth.signup

import android.app.Activity
import androidx.lifecycle.ViewModel
import androidx.lifecycle.viewModelScope
import com.garsavik.kotlin.core.auth.GoogleSignInController
import com.garsavik.kotlin.core.result.AppResult
import com.garsavik.kotlin.domain.service.AuthChallenge
import com.garsavik.kotlin.domain.service.AuthService
import com.garsavik.kotlin.feature.auth.runGoogleSignIn
import com.garsavik.kotlin.feature.auth.validation.validateEmail
import com.garsavik.kotlin.feature.auth.validation.validatePassword
import com.garsavik.kotlin.feature.auth.validation.validateRequired
import dagger.hilt.android.lifecycle.HiltViewModel
import javax.inject.Inject
import kotlinx.coroutines.flow.MutableStateFlow
import kotlinx.coroutines.flow.StateFlow
import kotlinx.coroutines.flow.asStateFlow
import kotlinx.coroutines.flow.update
import kotlinx.coroutines.launch

/**
 * Account creation. An emailed code sets [SignUpUiState.verificationEmail], which the screen turns
 * into navigation to email verification.
 */
@HiltViewModel
class SignUpViewModel @Inject constructor(
    private val authService: AuthService,
    private val googleSignInController: GoogleSignInController,
) : ViewModel() {

    private val _uiState = MutableStateFlow(SignUpUiState())
    val uiState: StateFlow<SignUpUiState> = _uiState.asStateFlow()

    fun onNameChanged(value: String) {
        _uiState.update { it.copy(name = value, nameError = null) }
    }

    fun onEmailChanged(value: String) {
        _uiState.update { it.copy(email = value, emailError = null) }
    }

    fun onPasswordChanged(value: String) {
        _uiState.update { it.copy(password = value, passwordError = null) }
    }

    /**
     * Asks the controller on every call instead of caching the answer.
     */
    fun isGoogleSignInAvailable(): Boolean = googleSignInController.isConfigured()

    fun signUp() {
        val state = _uiState.value
        // The keyboard's Done action reaches here even while the button is disabled, so every
        // field is validated again.
        val nameError = validateRequired(state.name)
        val emailError = validateEmail(state.email)
        // The password must meet the full password rules here, while the name only has to be
        // present.
        val passwordError = validatePassword(state.password)
        if (nameError != null || emailError != null || passwordError != null) {
            _uiState.update {
                it.copy(nameError = nameError, emailError = emailError, passwordError = passwordError)
            }
            return
        }
        // Checked after validation, so field errors still update during a request, but no second
        // request starts.
        if (state.isLoading) return
        _uiState.update { it.copy(isLoading = true, errorMessage = null) }
        viewModelScope.launch {
            // The name and email are trimmed, and the password is sent as typed.
            when (val result = authService.signUp(state.name.trim(), state.email.trim(), state.password)) {
                is AppResult.Success -> _uiState.update {
                    // result.data is the backend's challenge; for an EmailOtp challenge, the
                    // address stored for verification is the challenge's email, not the typed
                    // field.
                    val challenge = result.data
                    if (challenge is AuthChallenge.EmailOtp) {
                        it.copy(isLoading = false, verificationEmail = challenge.email)
                    } else {
                        // Any other challenge only ends loading, and nothing in this view model
                        // reacts to it further.
                        it.copy(isLoading = false)
                    }
                }
                is AppResult.Failure -> _uiState.update {
                    it.copy(isLoading = false, errorMessage = result.error.message)
                }
            }
        }
    }

    fun signInWithGoogle(activity: Activity, noAccountMessage: String, failedMessage: String) {
        // Google sign-in skips the form checks because it needs none of the fields.
        if (_uiState.value.isLoading) return
        _uiState.update { it.copy(isLoading = true, errorMessage = null) }
        viewModelScope.launch {
            val message = runGoogleSignIn(
                googleSignInController, authService, activity, noAccountMessage, failedMessage,
            )
            // A null message clears any earlier error, as happens after a cancelled picker.
            _uiState.update { it.copy(isLoading = false, errorMessage = message) }
        }
    }
}
