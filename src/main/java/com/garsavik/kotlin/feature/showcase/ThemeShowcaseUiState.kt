/*
 * Immutable snapshot of the showcase screen's chosen theme and language, defaulting to System and
 * English.
 */
package com.garsavik.kotlin.feature.showcase

import com.garsavik.kotlin.core.locale.AppLanguage
import com.garsavik.kotlin.core.ui.theme.AppTheme

data class ThemeShowcaseUiState(
    val selectedTheme: AppTheme = AppTheme.System,
    val selectedLanguage: AppLanguage = AppLanguage.English,
)
