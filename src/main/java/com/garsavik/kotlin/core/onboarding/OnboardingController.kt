package com.garsavik.kotlin.core.onboarding

import com.garsavik.kotlin.data.local.AppPreferences
import javax.inject.Inject
import javax.inject.Singleton
import kotlinx.coroutines.CoroutineScope
import kotlinx.coroutines.flow.MutableStateFlow
import kotlinx.coroutines.flow.StateFlow
import kotlinx.coroutines.flow.asStateFlow
import kotlinx.coroutines.flow.launchIn
import kotlinx.coroutines.flow.onEach

@Singleton
class OnboardingController @Inject constructor(
    private val appPreferences: AppPreferences,
    applicationScope: CoroutineScope,
) {
    /**
     * Becomes true on the first emission from preferences and is never set back to false.
     */
    private val _isHydrated = MutableStateFlow(false)
    val isHydrated: StateFlow<Boolean> = _isHydrated.asStateFlow()

    private val _onboardingCompleted = MutableStateFlow(false)

    /**
     * Collected eagerly so the stored value loads at construction. The initial false is only a
     * placeholder until isHydrated turns true, which happens only after the stored value is set
     * here.
     */
    val onboardingCompleted: StateFlow<Boolean> = _onboardingCompleted.asStateFlow()

    init {
        appPreferences.onboardingCompleted
            .onEach {
                _onboardingCompleted.value = it == true
                _isHydrated.value = true
            }
            .launchIn(applicationScope)
    }

    suspend fun completeOnboarding() {
        appPreferences.setOnboardingCompleted(true)
    }

    suspend fun resetOnboarding() {
        appPreferences.setOnboardingCompleted(false)
    }
}
