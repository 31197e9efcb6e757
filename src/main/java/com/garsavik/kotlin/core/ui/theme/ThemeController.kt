package com.garsavik.kotlin.core.ui.theme

import com.garsavik.kotlin.data.local.AppPreferences
import javax.inject.Inject
import javax.inject.Singleton
import kotlinx.coroutines.CoroutineScope
import kotlinx.coroutines.flow.SharingStarted
import kotlinx.coroutines.flow.StateFlow
import kotlinx.coroutines.flow.map
import kotlinx.coroutines.flow.stateIn

@Singleton
class ThemeController @Inject constructor(
    private val appPreferences: AppPreferences,
    applicationScope: CoroutineScope,
) {
    /**
     * System is held until the stored tag is read; unknown tags also read back as System.
     */
    val selectedTheme: StateFlow<AppTheme> =
        appPreferences.themeTag
            .map(AppTheme::fromTag)
            .stateIn(
                scope = applicationScope,
                started = SharingStarted.Eagerly,
                initialValue = AppTheme.System,
            )

    /** Off until the preference is written on. */
    val dynamicColorEnabled: StateFlow<Boolean> =
        appPreferences.dynamicColorEnabled
            .map { it == true }
            .stateIn(
                scope = applicationScope,
                started = SharingStarted.Eagerly,
                initialValue = false,
            )

    /** Stores the tag; selectedTheme follows when themeTag emits it. */
    suspend fun setTheme(theme: AppTheme) {
        appPreferences.setThemeTag(theme.tag)
    }
}
