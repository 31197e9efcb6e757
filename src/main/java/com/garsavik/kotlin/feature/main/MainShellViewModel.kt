/*
 * Drives sign-out for the main shell and exposes its progress as uiState. signOut launches a
 * coroutine that marks the state busy, unregisters the current notification token, then asks the
 * auth service to sign out and records any failure message. The error stays in state until
 * consumeSignOutError clears it or the next signOut resets it.
 */
package com.garsavik.kotlin.feature.main

import androidx.lifecycle.ViewModel
import androidx.lifecycle.viewModelScope
import com.garsavik.kotlin.core.result.AppResult
import com.garsavik.kotlin.data.notifications.NotificationsRepository
import com.garsavik.kotlin.domain.service.AuthService
import dagger.hilt.android.lifecycle.HiltViewModel
import javax.inject.Inject
import kotlinx.coroutines.flow.MutableStateFlow
import kotlinx.coroutines.flow.StateFlow
import kotlinx.coroutines.flow.update
import kotlinx.coroutines.launch

@HiltViewModel
class MainShellViewModel @Inject constructor(
    private val authService: AuthService,
    private val notificationsRepository: NotificationsRepository,
) : ViewModel() {

    private val _uiState = MutableStateFlow(MainShellUiState())
    val uiState: StateFlow<MainShellUiState> = _uiState

    fun signOut() {
        viewModelScope.launch {
            // Clearing the old error first keeps a stale message from showing again during a
            // retry.
            _uiState.update {
                it.copy(
                    isSigningOut = true,
                    signOutError = null,
                )
            }

            // This runs before the sign-out result is known, so the token is already unregistered
            // even when sign-out then fails.
            notificationsRepository.unregisterCurrentToken()

            when (val result = authService.signOut()) {
                is AppResult.Success -> {
                    // On success only the flag is reset, since signOutError was already cleared at
                    // the start.
                    _uiState.update { it.copy(isSigningOut = false) }
                }

                is AppResult.Failure -> {
                    // On failure the flag is reset and the error's message is kept for the UI to
                    // show once.
                    _uiState.update {
                        it.copy(
                            isSigningOut = false,
                            signOutError = result.error.message,
                        )
                    }
                }
            }
        }
    }

    /**
     * After this, uiState still shows the last isSigningOut value but no error.
     */
    fun consumeSignOutError() {
        _uiState.update { it.copy(signOutError = null) }
    }
}
