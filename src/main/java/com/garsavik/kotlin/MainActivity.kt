/*
 * Hosts the whole app UI in one activity. Hilt fills the controller fields before the UI is built.
 * onCreate first routes any deep link, then composes a fixed nesting: theme, localized host,
 * biometric gate, error boundary, and finally the navigation graph with a toast overlay above it.
 * The theme choice and the dynamic-color flag are read as Compose state, so changing either one
 * recomposes the tree and restyles the system bars. Intents that arrive later go through
 * onNewIntent to the same deep link handler.
 */
package com.garsavik.kotlin

import android.content.Intent
import android.graphics.Color
import android.os.Bundle
import androidx.activity.SystemBarStyle
import androidx.activity.compose.setContent
import androidx.activity.enableEdgeToEdge
import androidx.compose.foundation.isSystemInDarkTheme
import androidx.compose.foundation.layout.Box
import androidx.compose.foundation.layout.fillMaxSize
import androidx.compose.runtime.Composable
import androidx.compose.runtime.SideEffect
import androidx.compose.runtime.collectAsState
import androidx.compose.runtime.getValue
import androidx.compose.runtime.rememberCoroutineScope
import androidx.compose.ui.Alignment
import androidx.compose.ui.Modifier
import androidx.fragment.app.FragmentActivity

import com.garsavik.kotlin.core.analytics.AnalyticsController
import com.garsavik.kotlin.core.auth.SessionController
import com.garsavik.kotlin.core.biometric.BiometricController
import com.garsavik.kotlin.core.biometric.BiometricGate
import com.garsavik.kotlin.core.deeplink.DeepLinkHandler
import com.garsavik.kotlin.core.error.AppErrorBus
import com.garsavik.kotlin.core.error.ErrorBoundary
import com.garsavik.kotlin.core.error.SentryReporter
import com.garsavik.kotlin.core.legal.ConsentController
import com.garsavik.kotlin.core.locale.LocaleController
import com.garsavik.kotlin.core.locale.LocalizedAppHost
import com.garsavik.kotlin.core.onboarding.OnboardingController
import com.garsavik.kotlin.core.rating.RatingController
import com.garsavik.kotlin.core.ui.theme.GarsaVikKotlinTheme
import com.garsavik.kotlin.core.ui.theme.ThemeController
import com.garsavik.kotlin.core.ui.toast.ToastController
import com.garsavik.kotlin.core.ui.toast.ToastHost
import com.garsavik.kotlin.core.update.UpdateController
import com.garsavik.kotlin.nav.AppNavGraph

import dagger.hilt.android.AndroidEntryPoint

import javax.inject.Inject

import kotlinx.coroutines.launch

/**
 * The annotation names FragmentActivity as the real superclass, which is reached through the
 * Hilt_MainActivity base that performs field injection.
 */
@AndroidEntryPoint(FragmentActivity::class)
class MainActivity : Hilt_MainActivity() {

    /**
     * Each lateinit field is set by Hilt during super.onCreate, so reading any of them before that
     * call throws UninitializedPropertyAccessException.
     */
    @Inject lateinit var sessionController: SessionController
    @Inject lateinit var toastController: ToastController
    @Inject lateinit var analyticsController: AnalyticsController
    @Inject lateinit var themeController: ThemeController
    @Inject lateinit var onboardingController: OnboardingController
    @Inject lateinit var biometricController: BiometricController
    @Inject lateinit var sentryReporter: SentryReporter
    @Inject lateinit var deepLinkHandler: DeepLinkHandler
    @Inject lateinit var localeController: LocaleController
    @Inject lateinit var appErrorBus: AppErrorBus
    @Inject lateinit var updateController: UpdateController
    @Inject lateinit var ratingController: RatingController
    @Inject lateinit var consentController: ConsentController

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        // The launch intent is routed before the UI is composed, so the navigation graph can start
        // from any pending deep link. A recreated activity's intent was already handled.
        if (savedInstanceState == null) deepLinkHandler.handleIntent(intent)
        // Default edge-to-edge styles; re-applied per resolved theme inside the composition.
        enableEdgeToEdge()

        setContent {
            val systemInDark = isSystemInDarkTheme()
            // collectAsState with no initial value takes the flow's current value, and each new
            // emission recomposes this block.
            val selected by themeController.selectedTheme.collectAsState()
            val dyn by themeController.dynamicColorEnabled.collectAsState()
            // The result depends on both the saved choice and the system setting, so switching the
            // device's dark mode also recomposes and can flip darkTheme.
            val darkTheme = selected.resolveDarkTheme(systemInDark)
            // A scope for fire-and-forget theme persistence, keyed to this composition.
            val scope = rememberCoroutineScope()

            // This runs at the top of the composition, so the bar icon colors follow the resolved
            // theme rather than the system default set earlier.
            ApplySystemBarTheme(darkTheme)

            GarsaVikKotlinTheme(darkTheme = darkTheme, dynamicColor = dyn) {
                // The host supplies the current language and a setter, and both are passed
                // unchanged to the navigation graph for its language picker.
                LocalizedAppHost(localeController) { language, setLanguage ->
                    BiometricGate(biometricController) {
                        ErrorBoundary(appErrorBus, sentryReporter) {
                            // Box draws its children in order, so ToastHost is stacked above every
                            // screen of the navigation graph.
                            Box(
                                modifier = Modifier.fillMaxSize(),
                                contentAlignment = Alignment.TopStart,
                            ) {
                                AppNavGraph(
                                    sessionController = sessionController,
                                    onboardingController = onboardingController,
                                    consentController = consentController,
                                    analyticsController = analyticsController,
                                    updateController = updateController,
                                    ratingController = ratingController,
                                    deepLinkHandler = deepLinkHandler,
                                    selectedTheme = selected,
                                    onThemeSelected = { appTheme ->
                                        scope.launch { themeController.setTheme(appTheme) }
                                    },
                                    selectedLanguage = language,
                                    onLanguageSelected = setLanguage,
                                )
                                // Only the toast host is centered at the top; the navigation graph
                                // keeps the Box's TopStart alignment.
                                ToastHost(
                                    controller = toastController,
                                    modifier = Modifier.align(Alignment.TopCenter),
                                )
                            }
                        }
                    }
                }
            }
        }
    }

    // A new intent delivered to the running activity must be routed to the handler too.
    override fun onNewIntent(intent: Intent) {
        super.onNewIntent(intent)
        // Replacing the stored intent means later reads of intent return this one instead of the
        // launch intent.
        setIntent(intent)
        deepLinkHandler.handleIntent(intent)
    }

    // Re-applies transparent system bars with icon colors matching the resolved theme.
    @Composable
    private fun ApplySystemBarTheme(darkTheme: Boolean) {
        // SideEffect runs after every successful recomposition of this function, so the bar style
        // is applied again each time darkTheme changes.
        SideEffect {
            val style = if (darkTheme) {
                // The dark style takes a single scrim and gives light icons. The light style below
                // takes both scrims, set transparent here, and gives dark icons.
                SystemBarStyle.dark(Color.TRANSPARENT)
            } else {
                SystemBarStyle.light(Color.TRANSPARENT, Color.TRANSPARENT)
            }
            enableEdgeToEdge(
                statusBarStyle = style,
                navigationBarStyle = style,
            )
        }
    }
}
