package com.garsavik.kotlin.core.onboarding

import com.garsavik.kotlin.data.local.AppPreferences
import javax.inject.Inject
import javax.inject.Singleton
import kotlinx.coroutines.CoroutineScope
import kotlinx.coroutines.flow.MutableStateFlow
import kotlinx.coroutines.flow.SharingStarted
import kotlinx.coroutines.flow.StateFlow
import kotlinx.coroutines.flow.asStateFlow
import kotlinx.coroutines.flow.map
import kotlinx.coroutines.flow.onEach
import kotlinx.coroutines.flow.stateIn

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

    /**
     * Collected eagerly so the stored value loads at construction. The initial false is only a
     * placeholder until isHydrated turns true.
     */
    val onboardingCompleted: StateFlow<Boolean> = appPreferences.onboardingCompleted.map { it == true }
        .onEach { _isHydrated.value = true }
        .stateIn(applicationScope, SharingStarted.Eagerly, false)

    suspend fun completeOnboarding() {
        appPreferences.setOnboardingCompleted(true)
    }

    suspend fun resetOnboarding() {
        appPreferences.setOnboardingCompleted(false)
    }
}
