package com.garsavik.kotlin.feature.profile

import com.garsavik.kotlin.core.locale.AppLanguage
import com.garsavik.kotlin.core.ui.theme.AppTheme
import com.garsavik.kotlin.domain.model.Profile

/** UI state for the personal info view. */
data class PersonalInfoUiState(
    val isSignedIn: Boolean = false,
    val email: String? = null,
    val profile: Profile? = null,
    val isLoading: Boolean = false,
    /** Field currently being saved, if any. */
    val savingField: PersonalInfoField? = null,
    val errorMessage: String? = null,

    /** Current appearance theme. Defaults to system follow. */
    val selectedTheme: AppTheme = AppTheme.System,

    /** Current language. Defaults to English. */
    val selectedLanguage: AppLanguage = AppLanguage.English,
)
