/*
 * Merges two streams into one UI state. Session changes set the sign-in fields and start a profile
 * fetch when the user id differs. Entitlement changes set the license flag. Both collectors and
 * the fetch run in viewModelScope and write through update, so each write keeps the fields the
 * others own.
 */
package com.garsavik.kotlin.feature.profile

import androidx.lifecycle.ViewModel
import androidx.lifecycle.viewModelScope
import com.garsavik.kotlin.core.auth.SessionController
import com.garsavik.kotlin.core.purchases.EntitlementController
import com.garsavik.kotlin.core.result.AppResult
import com.garsavik.kotlin.domain.model.UserID
import com.garsavik.kotlin.domain.service.ProfileRepository
import dagger.hilt.android.lifecycle.HiltViewModel
import javax.inject.Inject
import kotlinx.coroutines.Job
import kotlinx.coroutines.flow.MutableStateFlow
import kotlinx.coroutines.flow.StateFlow
import kotlinx.coroutines.flow.asStateFlow
import kotlinx.coroutines.flow.update
import kotlinx.coroutines.launch

@HiltViewModel
class MeViewModel @Inject constructor(
    private val sessionController: SessionController,
    private val profileRepository: ProfileRepository,
    entitlementController: EntitlementController,
) : ViewModel() {
    /**
     * Last user id seen by the session collector; it starts null, so a signed-out first emission
     * skips loading but a signed-in one fetches.
     */
    private var currentUserId: UserID? = null
    /**
     * Running profile fetch, cancelled before each reload so a slow fetch for a previous user
     * cannot overwrite newer state.
     */
    private var loadJob: Job? = null

    private val _uiState = MutableStateFlow(MeUiState())
    val uiState: StateFlow<MeUiState> = _uiState.asStateFlow()

    init {
        viewModelScope.launch {
            sessionController.currentUser.collect { user ->
                val nextUserId = user?.id
                val sameUser = nextUserId == currentUserId

                // Reload the profile only when the signed-in user changes.
                if (!sameUser) {
                    currentUserId = nextUserId
                    loadProfile()
                }

                // Runs on every emission, even for the same user, so email and fallback name
                // refresh when only those change.
                _uiState.update {
                    it.copy(
                        isSignedIn = nextUserId != null,
                        email = user?.email,
                        fallbackName = user?.fallbackName(),
                    )
                }
            }
        }

        viewModelScope.launch {
            entitlementController.state
                .collect { entitlementState ->
                    _uiState.update {
                        it.copy(isLicenseOwned = isProfileLicenseOwned(entitlementState))
                    }
                }
        }
    }

    fun consumeError() {
        _uiState.update { it.copy(errorMessage = null) }
    }

    private fun loadProfile() {
        loadJob?.cancel()
        // Signed out: clear the profile and any pending error, with no fetch.
        if (currentUserId == null) {
            _uiState.update {
                it.copy(profile = null, isLoading = false, errorMessage = null)
            }
            return
        }

        // The previous user's profile is cleared, so it never shows beside the new user's email,
        // whether the fetch is slow or fails.
        _uiState.update { it.copy(profile = null, isLoading = true, errorMessage = null) }
        loadJob = viewModelScope.launch {
            when (val result = profileRepository.fetch()) {
                is AppResult.Success -> _uiState.update {
                    it.copy(profile = result.data, isLoading = false)
                }

                is AppResult.Failure -> _uiState.update {
                    // The profile stays null after a failure, and the message remains until
                    // consumeError clears it.
                    it.copy(isLoading = false, errorMessage = result.error.message)
                }
            }
        }
    }
}
