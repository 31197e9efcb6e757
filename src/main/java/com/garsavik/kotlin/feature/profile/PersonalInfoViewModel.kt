/*
 * Keeps one screen state for personal info by merging the signed-in user, the chosen theme and the
 * chosen language, each collected in its own coroutine started in init. A change of user triggers
 * a profile fetch that replaces any fetch still running. Field edits are saved one at a time
 * through the repository, and the returned profile or error message is written back into the same
 * state.
 */
package com.garsavik.kotlin.feature.profile

import androidx.lifecycle.ViewModel
import androidx.lifecycle.viewModelScope
import com.garsavik.kotlin.core.auth.SessionController
import com.garsavik.kotlin.core.locale.AppLanguage
import com.garsavik.kotlin.core.locale.LocaleController
import com.garsavik.kotlin.core.result.AppResult
import com.garsavik.kotlin.core.ui.theme.AppTheme
import com.garsavik.kotlin.core.ui.theme.ThemeController
import com.garsavik.kotlin.domain.model.ProfileDraft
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
class PersonalInfoViewModel @Inject constructor(
    private val sessionController: SessionController,
    private val profileRepository: ProfileRepository,
    private val themeController: ThemeController,
    private val localeController: LocaleController,
) : ViewModel() {
    /**
     * Every collector, save and load writes through update, so the three init coroutines and the
     * save or load coroutines each change only their own fields of the shared state.
     */
    private val _uiState = MutableStateFlow(PersonalInfoUiState())
    val uiState: StateFlow<PersonalInfoUiState> = _uiState.asStateFlow()

    /**
     * Last user id seen from the session, where null means signed out; it is compared against each
     * emission to detect a real change of user.
     */
    private var currentUserId: UserID? = null
    /**
     * Kept so that a later load can cancel a fetch that is still running.
     */
    private var loadJob: Job? = null

    init {
        viewModelScope.launch {
            sessionController.currentUser.collect { user ->
                val userId = user?.id
                // Reload the profile only when the signed-in user actually changes
                val didUserChange = userId != currentUserId
                // It starts as null, so a first emission with no user counts as no change and no
                // load runs, leaving profile at its initial value.
                if (didUserChange) {
                    currentUserId = userId
                    loadProfile()
                }
                // This runs on every emission, even without a change of user, so isSignedIn and
                // email always follow the latest session value.
                _uiState.update { it.copy(isSignedIn = userId != null, email = user?.email) }
            }
        }
        viewModelScope.launch {
            themeController.selectedTheme.collect { theme ->
                _uiState.update { it.copy(selectedTheme = theme) }
            }
        }
        viewModelScope.launch {
            localeController.selectedLanguage.collect { language ->
                _uiState.update { it.copy(selectedLanguage = language) }
            }
        }
    }

    fun selectTheme(theme: AppTheme) {
        viewModelScope.launch { themeController.setTheme(theme) }
    }

    fun selectLanguage(language: AppLanguage) {
        viewModelScope.launch { localeController.setLanguage(language) }
    }

    fun saveField(field: PersonalInfoField, value: String) {
        // A call made while another field is saving is dropped, not queued.
        if (currentUserId == null || _uiState.value.savingField != null) return
        _uiState.update { it.copy(savingField = field, errorMessage = null) }
        viewModelScope.launch {
            val cleaned = ProfileDraft.cleaned(value)
            // Only the edited field is filled in, so each save sends a single field.
            val draft = when (field) {
                PersonalInfoField.FullName -> ProfileDraft(name = cleaned)
                PersonalInfoField.Bio -> ProfileDraft(bio = cleaned)
                PersonalInfoField.Phone -> ProfileDraft(phone = cleaned)
                PersonalInfoField.Location -> ProfileDraft(location = cleaned)
            }
            when (val result = profileRepository.update(draft)) {
                is AppResult.Success -> _uiState.update { it.copy(profile = result.data, savingField = null) }
                is AppResult.Failure -> _uiState.update {
                    // savingField is reset on both success and failure, which lets later saves
                    // pass the guard above.
                    it.copy(savingField = null, errorMessage = result.error.message)
                }
            }
        }
    }

    /**
     * Meant to be called once the error has been shown, so the same message is not shown again.
     */
    fun consumeError() {
        _uiState.update { it.copy(errorMessage = null) }
    }

    private fun loadProfile() {
        // Cancelling first also covers sign-out, so a fetch for a previous user cannot write its
        // result after the state has been cleared.
        loadJob?.cancel()
        if (currentUserId == null) {
            _uiState.update { it.copy(profile = null, isLoading = false, errorMessage = null) }
            return
        }

        // The previous user's profile is cleared so that it is not shown while this fetch runs or
        // after it fails.
        _uiState.update { it.copy(profile = null, isLoading = true, errorMessage = null) }
        loadJob = viewModelScope.launch {
            when (val result = profileRepository.fetch()) {
                is AppResult.Success -> _uiState.update { it.copy(profile = result.data, isLoading = false) }
                is AppResult.Failure -> _uiState.update {
                    it.copy(isLoading = false, errorMessage = result.error.message)
                }
            }
        }
    }
}
