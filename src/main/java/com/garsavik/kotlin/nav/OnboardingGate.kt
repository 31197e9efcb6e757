package com.garsavik.kotlin.nav

import androidx.activity.compose.LocalActivity
import androidx.compose.runtime.Composable
import androidx.compose.runtime.collectAsState
import androidx.compose.runtime.getValue
import androidx.compose.runtime.rememberCoroutineScope
import androidx.compose.ui.Modifier
import com.garsavik.kotlin.core.analytics.AnalyticsController
import com.garsavik.kotlin.core.analytics.AnalyticsEvent
import com.garsavik.kotlin.core.onboarding.OnboardingController
import com.garsavik.kotlin.core.rating.RatingController
import com.garsavik.kotlin.core.ui.components.LoadingState
import com.garsavik.kotlin.feature.onboarding.OnboardingScreen
import kotlinx.coroutines.launch

/**
 * Gates the app behind onboarding. While the onboarding state is still hydrating,
 * shows a loading state; once loaded, shows [OnboardingScreen] if onboarding is not
 * completed and swaps in [content] otherwise. On completion it tracks the completion
 * event, persists it via [OnboardingController], and records the
 * `onboarding_completed` rating trigger.
 */
@Composable
fun OnboardingGate(
    onboardingController: OnboardingController,
    analyticsController: AnalyticsController,
    ratingController: RatingController,
    modifier: Modifier = Modifier,
    content: @Composable (modifier: Modifier) -> Unit,
) {
    val completed by onboardingController.onboardingCompleted.collectAsState()
    val hydrated by onboardingController.isHydrated.collectAsState()
    val scope = rememberCoroutineScope()
    val activity = LocalActivity.current

    // Hydration is checked first so that completed is not acted on before the stored value has
    // loaded.
    when {
        !hydrated -> LoadingState(modifier)
        completed -> content(modifier)
        else -> OnboardingScreen(
            onFinished = { totalSteps ->
                analyticsController.track(AnalyticsEvent.OnboardingCompleted(totalSteps))
                scope.launch {
                    // Persisting flips completed, which swaps in content. The scope belongs to
                    // this gate, not OnboardingScreen, so the rest of this block still runs.
                    onboardingController.completeOnboarding()
                    // Runs only after persistence returns. Skipped when there is no hosting
                    // activity.
                    activity?.let { ratingController.recordTrigger(it, "onboarding_completed") }
                }
            },
            modifier = modifier,
        )
    }
}
