/*
 * Merges the theme and locale controllers' selections into one screen state and passes the user's
 * choices back to those controllers. The state is never written directly here: a selection updates
 * the controller, and the new value returns through the controller's flow.
 */
package com.garsavik.kotlin.feature.showcase

import androidx.lifecycle.ViewModel
import androidx.lifecycle.viewModelScope

import com.garsavik.kotlin.core.locale.AppLanguage
import com.garsavik.kotlin.core.locale.LocaleController
import com.garsavik.kotlin.core.ui.theme.AppTheme
import com.garsavik.kotlin.core.ui.theme.ThemeController

import dagger.hilt.android.lifecycle.HiltViewModel
import javax.inject.Inject

import kotlinx.coroutines.flow.SharingStarted
import kotlinx.coroutines.flow.StateFlow
import kotlinx.coroutines.flow.combine
import kotlinx.coroutines.flow.stateIn
import kotlinx.coroutines.launch

@HiltViewModel
class ThemeShowcaseViewModel @Inject constructor(
    private val themeController: ThemeController,
    private val localeController: LocaleController,
) : ViewModel() {
    /**
     * Until both controller flows have emitted, combine yields nothing, so collectors see the
     * default state; Eagerly keeps collecting for the view model's whole life, even with no
     * subscribers.
     */
    val uiState: StateFlow<ThemeShowcaseUiState> = combine(
        themeController.selectedTheme,
        localeController.selectedLanguage,
    ) { theme, language ->
        ThemeShowcaseUiState(
            selectedTheme = theme,
            selectedLanguage = language,
        )
    }.stateIn(
        scope = viewModelScope,
        started = SharingStarted.Eagerly,
        initialValue = ThemeShowcaseUiState(),
    )

    /**
     * uiState changes only after themeController.selectedTheme emits; the launched call is
     * cancelled if the view model is cleared first.
     */
    fun selectTheme(theme: AppTheme) {
        viewModelScope.launch {
            themeController.setTheme(theme)
        }
    }

    fun selectLanguage(language: AppLanguage) {
        viewModelScope.launch {
            localeController.setLanguage(language)
        }
    }
}
