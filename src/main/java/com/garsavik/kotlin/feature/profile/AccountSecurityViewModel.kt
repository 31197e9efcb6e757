/*
 * Holds the state of an account security screen and runs its actions: changing email through a
 * code or a link confirmation, changing password, signing out other sessions, switching biometric
 * unlock on or off, and deleting the account. Every action reads and writes one MutableStateFlow
 * of AccountSecurityUiState, and the screen observes the read-only uiState. Each network action
 * returns early while inProgress is set, sets it before launching its call in viewModelScope, and
 * clears it on both success and failure. Outcomes appear as keys in successMessage or errorMessage
 * until consumeSuccess or consumeError clears them.
 */
package com.garsavik.kotlin.feature.profile

import androidx.lifecycle.ViewModel
import androidx.lifecycle.viewModelScope
import com.garsavik.kotlin.core.biometric.BiometricSettings
import com.garsavik.kotlin.core.biometric.BiometricStatus
import com.garsavik.kotlin.core.result.AppResult
import com.garsavik.kotlin.domain.model.AppUser
import com.garsavik.kotlin.domain.service.AccountService
import com.garsavik.kotlin.domain.service.AuthChallenge
import com.garsavik.kotlin.domain.service.AuthService
import com.garsavik.kotlin.feature.auth.validation.validateEmail
import com.garsavik.kotlin.feature.auth.validation.validateOtp
import com.garsavik.kotlin.feature.auth.validation.validatePassword
import com.garsavik.kotlin.feature.auth.validation.validateRequired
import dagger.hilt.android.lifecycle.HiltViewModel
import javax.inject.Inject
import kotlinx.coroutines.flow.Flow
import kotlinx.coroutines.flow.MutableStateFlow
import kotlinx.coroutines.flow.StateFlow
import kotlinx.coroutines.flow.asStateFlow
import kotlinx.coroutines.flow.update
import kotlinx.coroutines.launch

@HiltViewModel
class AccountSecurityViewModel @Inject constructor(
    private val authService: AuthService,
    private val accountService: AccountService,
    private val biometricSettings: BiometricSettings,
    currentUser: Flow<AppUser?>,
) : ViewModel() {

    /**
     * The biometric status is read synchronously here, so the first state already carries it
     * before biometricEnabled emits.
     */
    private val _uiState = MutableStateFlow(
        AccountSecurityUiState(biometricStatus = biometricSettings.currentStatus()),
    )
    val uiState: StateFlow<AccountSecurityUiState> = _uiState.asStateFlow()

    init {
        viewModelScope.launch {
            currentUser.collect { user ->
                val email = user?.email ?: return@collect
                _uiState.update { current ->
                    if (current.email.isBlank()) current.copy(email = email) else current
                }
            }
        }
        viewModelScope.launch {
            // Each change of the stored flag also re-reads currentStatus, so flag and status are
            // updated in one state.
            biometricSettings.biometricEnabled.collect { enabled ->
                _uiState.update {
                    it.copy(
                        biometricEnabled = enabled,
                        biometricStatus = biometricSettings.currentStatus(),
                    )
                }
            }
        }
    }

    /**
     * Editing a field clears only that field's error; other errors and messages stay as they were.
     */
    fun onEmailChange(value: String) {
        _uiState.update { it.copy(email = value, emailError = null) }
    }

    fun onNewEmailCodeChange(value: String) {
        _uiState.update { it.copy(newEmailCode = value, newEmailCodeError = null) }
    }

    fun onCurrentPasswordChange(value: String) {
        _uiState.update { it.copy(currentPassword = value, currentPasswordError = null) }
    }

    fun onPasswordChange(value: String) {
        _uiState.update { it.copy(newPassword = value, passwordError = null) }
    }

    fun togglePasswordVisibility() {
        _uiState.update { it.copy(isPasswordVisible = !it.isPasswordVisible) }
    }

    /**
     * Validation runs before the busy check, so an invalid email shows its error even while
     * another action runs.
     */
    fun changeEmail() {
        val state = _uiState.value
        val emailError = validateEmail(state.email)
        if (emailError != null) {
            _uiState.update { it.copy(emailError = emailError) }
            return
        }
        if (state.inProgress != null) return
        // The marker is set before the coroutine starts, so a later call that reads _uiState sees
        // it and exits instead of sending a duplicate request.
        _uiState.update { it.copy(inProgress = SecurityAction.ChangeEmail, errorMessage = null) }
        viewModelScope.launch {
            // The call uses the snapshot taken at entry, so edits made while it runs do not change
            // the address sent.
            when (val result = authService.changeEmail(state.email)) {
                is AppResult.Success -> _uiState.update {
                    // On success the returned AuthChallenge decides whether the screen waits for a
                    // code, a link or nothing.
                    it.applyEmailChallenge(result.data, SUCCESS_EMAIL_SENT)
                }
                is AppResult.Failure -> _uiState.update {
                    it.copy(inProgress = null, errorMessage = result.error.message)
                }
            }
        }
    }

    /**
     * Resends to whatever address is in the field now, without validating it, and reuses the
     * ChangeEmail marker. Only the code case gets a different message; link and completed outcomes
     * match changeEmail.
     */
    fun resendEmailCode() {
        val state = _uiState.value
        if (state.inProgress != null) return
        _uiState.update { it.copy(inProgress = SecurityAction.ChangeEmail, errorMessage = null) }
        viewModelScope.launch {
            when (val result = authService.changeEmail(state.email)) {
                is AppResult.Success -> _uiState.update {
                    it.applyEmailChallenge(result.data, SUCCESS_EMAIL_RESENT)
                }
                is AppResult.Failure -> _uiState.update {
                    it.copy(inProgress = null, errorMessage = result.error.message)
                }
            }
        }
    }

    /**
     * The code is checked against the address currently in the field, so editing the email after
     * the code was sent changes which address is verified.
     */
    fun verifyEmailCode() {
        val state = _uiState.value
        val codeError = validateOtp(state.newEmailCode)
        if (codeError != null) {
            _uiState.update { it.copy(newEmailCodeError = codeError) }
            return
        }
        if (state.inProgress != null) return
        _uiState.update { it.copy(inProgress = SecurityAction.VerifyEmail, errorMessage = null) }
        viewModelScope.launch {
            when (val result = authService.verifyEmailChangeOtp(state.email, state.newEmailCode)) {
                is AppResult.Success -> _uiState.update {
                    // emailConfirmationPending is left unchanged here.
                    it.copy(
                        pendingEmailVerification = false,
                        newEmailCode = "",
                        inProgress = null,
                        successMessage = SUCCESS_EMAIL_VERIFIED,
                    )
                }
                is AppResult.Failure -> _uiState.update {
                    it.copy(inProgress = null, errorMessage = result.error.message)
                }
            }
        }
    }

    /**
     * Both validators run before the check, so both errors appear together. If only one fails, the
     * other field's error is reset to null by the same update.
     */
    fun changePassword() {
        val state = _uiState.value
        val currentError = validateRequired(state.currentPassword)
        val passwordError = validatePassword(state.newPassword)
        if (currentError != null || passwordError != null) {
            _uiState.update {
                it.copy(currentPasswordError = currentError, passwordError = passwordError)
            }
            return
        }
        if (state.inProgress != null) return
        _uiState.update { it.copy(inProgress = SecurityAction.ChangePassword, errorMessage = null) }
        viewModelScope.launch {
            when (val result = authService.changePassword(state.currentPassword, state.newPassword)) {
                is AppResult.Success -> _uiState.update {
                    // Both password fields are emptied only on success; on failure they are kept
                    // so the user can retry.
                    it.copy(
                        currentPassword = "",
                        newPassword = "",
                        inProgress = null,
                        successMessage = SUCCESS_PASSWORD_UPDATED,
                    )
                }
                is AppResult.Failure -> _uiState.update {
                    it.copy(inProgress = null, errorMessage = result.error.message)
                }
            }
        }
    }

    /**
     * Takes no input, so only the busy guard applies.
     */
    fun signOutOtherSessions() {
        if (_uiState.value.inProgress != null) return
        _uiState.update { it.copy(inProgress = SecurityAction.SignOutOthers, errorMessage = null) }
        viewModelScope.launch {
            when (val result = authService.signOutOtherSessions()) {
                is AppResult.Success -> _uiState.update {
                    it.copy(inProgress = null, successMessage = SUCCESS_OTHERS_SIGNED_OUT)
                }
                is AppResult.Failure -> _uiState.update {
                    it.copy(inProgress = null, errorMessage = result.error.message)
                }
            }
        }
    }

    /**
     * Returns the fresh status so callers can act on it without reading uiState again.
     */
    fun refreshBiometricStatus(): BiometricStatus {
        val status = biometricSettings.currentStatus()
        _uiState.update { it.copy(biometricStatus = status) }
        return status
    }

    /**
     * Unlike the network actions, the biometric switches do not use inProgress and can run while
     * one of them is pending.
     */
    fun enableBiometric() {
        val status = refreshBiometricStatus()
        // When not Ready, only the status is recorded and no message is set; the caller can pass
        // the returned status to showBiometricUnavailable.
        if (status != BiometricStatus.Ready) return
        viewModelScope.launch {
            biometricSettings.setBiometricEnabled(true)
            // The local update runs after the stored setting is written, and the init collector
            // may then apply the same enabled value again.
            _uiState.update {
                it.copy(
                    biometricEnabled = true,
                    biometricStatus = BiometricStatus.Ready,
                    errorMessage = null,
                    successMessage = SUCCESS_BIOMETRIC_ENABLED,
                )
            }
        }
    }

    /**
     * No status check: disabling is allowed in any device state, and the status is re-read after
     * the write.
     */
    fun disableBiometric() {
        viewModelScope.launch {
            biometricSettings.setBiometricEnabled(false)
            _uiState.update {
                it.copy(
                    biometricEnabled = false,
                    biometricStatus = biometricSettings.currentStatus(),
                    errorMessage = null,
                    successMessage = SUCCESS_BIOMETRIC_DISABLED,
                )
            }
        }
    }

    /**
     * Ready maps to a null error, so passing Ready records the status and clears any error shown.
     */
    fun showBiometricUnavailable(status: BiometricStatus) {
        val errorMessage = when (status) {
            BiometricStatus.NotEnrolled -> ERROR_BIOMETRIC_NOT_ENROLLED
            BiometricStatus.Unavailable -> ERROR_BIOMETRIC_UNAVAILABLE
            BiometricStatus.Ready -> null
        }
        _uiState.update { it.copy(biometricStatus = status, errorMessage = errorMessage) }
    }

    fun showBiometricError(message: String) {
        _uiState.update { it.copy(errorMessage = message) }
    }

    /**
     * The confirmation opens only when no action is running.
     */
    fun requestDeleteAccount() {
        if (_uiState.value.inProgress != null) return
        _uiState.update { it.copy(showDeleteConfirm = true) }
    }

    fun cancelDeleteAccount() {
        _uiState.update { it.copy(showDeleteConfirm = false) }
    }

    fun confirmDeleteAccount() {
        // Checks again because an action may have started since the confirmation opened.
        // showDeleteConfirm is cleared in the same update, so the dialog closes as the call starts.
        if (_uiState.value.inProgress != null) return
        _uiState.update {
            it.copy(
                inProgress = SecurityAction.DeleteAccount,
                showDeleteConfirm = false,
                errorMessage = null,
            )
        }
        viewModelScope.launch {
            // On success accountDeleted is set so the screen can react to a removed account;
            // inProgress is cleared in both branches.
            when (val result = accountService.deleteAccount()) {
                is AppResult.Success -> _uiState.update {
                    it.copy(
                        inProgress = null,
                        successMessage = SUCCESS_ACCOUNT_DELETED,
                        accountDeleted = true,
                    )
                }
                is AppResult.Failure -> _uiState.update {
                    it.copy(inProgress = null, errorMessage = result.error.message)
                }
            }
        }
    }

    /**
     * Clears the error key so the next state no longer carries it; the same key is set again by a
     * later failure.
     */
    fun consumeError() = _uiState.update { it.copy(errorMessage = null) }

    fun consumeSuccess() = _uiState.update { it.copy(successMessage = null) }

    /**
     * Maps the challenge to the two email flags: EmailOtp waits for a code, LinkConfirmation waits
     * for a link, Complete needs nothing more. At most one flag is true afterwards, and only
     * EmailOtp uses sentMessage.
     */
    private fun AccountSecurityUiState.applyEmailChallenge(
        challenge: AuthChallenge,
        sentMessage: String,
    ): AccountSecurityUiState = when (challenge) {
        is AuthChallenge.EmailOtp -> copy(
            pendingEmailVerification = true,
            emailConfirmationPending = false,
            inProgress = null,
            successMessage = sentMessage,
        )
        is AuthChallenge.LinkConfirmation -> copy(
            pendingEmailVerification = false,
            emailConfirmationPending = true,
            inProgress = null,
            successMessage = SUCCESS_EMAIL_LINK_SENT,
        )
        AuthChallenge.Complete -> copy(
            pendingEmailVerification = false,
            emailConfirmationPending = false,
            inProgress = null,
            successMessage = SUCCESS_EMAIL_VERIFIED,
        )
    }
    /**
     * These keys are what successMessage and errorMessage carry for local outcomes; service
     * failures carry result.error.message instead.
     */
    private companion object {
        const val SUCCESS_EMAIL_SENT = "email_change_sent"
        const val SUCCESS_EMAIL_RESENT = "email_change_resent"
        const val SUCCESS_EMAIL_LINK_SENT = "email_change_link_sent"
        const val SUCCESS_EMAIL_VERIFIED = "email_change_verified"
        const val SUCCESS_PASSWORD_UPDATED = "password_updated"
        const val SUCCESS_OTHERS_SIGNED_OUT = "others_signed_out"
        const val SUCCESS_BIOMETRIC_ENABLED = "biometric_enabled"
        const val SUCCESS_BIOMETRIC_DISABLED = "biometric_disabled"
        const val SUCCESS_ACCOUNT_DELETED = "account_deleted"
        const val ERROR_BIOMETRIC_NOT_ENROLLED = "biometric_not_enrolled"
        const val ERROR_BIOMETRIC_UNAVAILABLE = "biometric_unavailable"
    }
}
