/*
 * Turns the stored language tag into a hot StateFlow of AppLanguage and writes new choices back to
 * AppPreferences as tags.
 */
package com.garsavik.kotlin.core.locale

import com.garsavik.kotlin.data.local.AppPreferences
import javax.inject.Inject
import javax.inject.Singleton
import kotlinx.coroutines.CoroutineScope
import kotlinx.coroutines.flow.SharingStarted
import kotlinx.coroutines.flow.StateFlow
import kotlinx.coroutines.flow.map
import kotlinx.coroutines.flow.stateIn

@Singleton
class LocaleController @Inject constructor(
    private val appPreferences: AppPreferences,
    applicationScope: CoroutineScope,
) {
    /**
     * Started eagerly in the application scope, so readers get English until the first stored tag
     * is mapped.
     */
    val selectedLanguage: StateFlow<AppLanguage> =
        appPreferences.languageTag
            .map(AppLanguage::fromTag)
            .stateIn(
                scope = applicationScope,
                started = SharingStarted.Eagerly,
                initialValue = AppLanguage.English,
            )

    suspend fun setLanguage(language: AppLanguage) {
        appPreferences.setLanguageTag(language.tag)
    }
}
