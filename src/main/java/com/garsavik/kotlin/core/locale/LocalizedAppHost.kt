/*
 * Makes Compose content read its resources in the user's chosen language. The host collects the
 * selected language and builds a context whose resources use that locale over the current
 * configuration. It installs that context and its configuration as LocalContext and
 * LocalConfiguration. Content receives the current language and a callback that saves a new
 * choice; the UI follows any change through the controller's flow.
 */
package com.garsavik.kotlin.core.locale

import android.content.Context
import android.content.ContextWrapper
import android.content.res.AssetManager
import android.content.res.Configuration
import android.content.res.Resources
import android.os.LocaleList
import androidx.compose.runtime.Composable
import androidx.compose.runtime.CompositionLocalProvider
import androidx.compose.runtime.getValue
import androidx.compose.runtime.remember
import androidx.compose.runtime.rememberCoroutineScope
import androidx.compose.runtime.collectAsState
import androidx.compose.ui.platform.LocalConfiguration
import androidx.compose.ui.platform.LocalContext
import java.util.Locale
import kotlinx.coroutines.launch

@Composable
fun LocalizedAppHost(
    localeController: LocaleController,
    content: @Composable (
        selectedLanguage: AppLanguage,
        onLanguageSelected: (AppLanguage) -> Unit,
    ) -> Unit,
) {
    val selectedLanguage by localeController.selectedLanguage.collectAsState()
    // Read before the override below, so only the locale differs from the surrounding
    // configuration.
    val baseConfiguration = LocalConfiguration.current
    val localizedContext =
        rememberLocalizedContextWrapper(
            languageTag = selectedLanguage.tag,
            baseConfiguration = baseConfiguration,
        )
    val scope = rememberCoroutineScope()

    CompositionLocalProvider(
        LocalContext provides localizedContext,
        LocalConfiguration provides localizedContext.resources.configuration,
    ) {
        content(selectedLanguage) { language ->
            scope.launch {
                localeController.setLanguage(language)
            }
        }
    }
}

@Composable
private fun rememberLocalizedContextWrapper(
    languageTag: String,
    baseConfiguration: Configuration,
): Context {
    val baseContext = LocalContext.current
    // Rebuilt only when the context, tag or configuration changes; switching en to zh yields a new
    // wrapper.
    return remember(baseContext, languageTag, baseConfiguration) {
        val locale = Locale.forLanguageTag(languageTag)
        val localizedConfiguration =
            Configuration(baseConfiguration).apply {
                setLocales(LocaleList(locale))
            }
        val localizedContext = baseContext.createConfigurationContext(localizedConfiguration)
        LocalizedContextWrapper(
            base = baseContext,
            localizedContext = localizedContext,
        )
    }
}

// Serves resources and assets from the localized context; everything else goes to the base context.
private class LocalizedContextWrapper(
    base: Context,
    private val localizedContext: Context,
) : ContextWrapper(base) {
    override fun getResources(): Resources = localizedContext.resources

    override fun getAssets(): AssetManager = localizedContext.assets
}
