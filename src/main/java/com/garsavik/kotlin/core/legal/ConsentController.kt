package com.garsavik.kotlin.core.legal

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

/**
 * Exposes the current user's consent state to the rest of the app. All reads
 * derive from [AppPreferences]; the controller is the one place that knows the
 * "current" [LEGAL_VERSION].
 */
@Singleton
class ConsentController @Inject constructor(
    private val appPreferences: AppPreferences,
    applicationScope: CoroutineScope,
) {
    /**
     * Stays false until preferences emit once. acceptedVersion starts as null whether or not data
     * has loaded, so this tells "not loaded" apart from "never accepted".
     */
    private val _isHydrated = MutableStateFlow(false)
    val isHydrated: StateFlow<Boolean> = _isHydrated.asStateFlow()

    /**
     * The version the user last accepted, or `null` if they've never accepted.
     * Re-emits when preferences change, which also flips [_isHydrated] true
     * on the first read.
     */
    val acceptedVersion: StateFlow<String?> = appPreferences.acceptedLegalVersion
        .onEach { _isHydrated.value = true }
        .stateIn(applicationScope, SharingStarted.Eagerly, initialValue = null)

    /** True when the user has accepted the current [LEGAL_VERSION]. */
    val hasAcceptedCurrent: StateFlow<Boolean> = acceptedVersion
        .map { it == LEGAL_VERSION }
        .stateIn(applicationScope, SharingStarted.Eagerly, initialValue = false)

    /**
     * hasAcceptedCurrent becomes true only after preferences re-emit this value.
     */
    suspend fun acceptCurrentVersion() {
        appPreferences.setAcceptedLegalVersion(LEGAL_VERSION)
    }

    /**
     * Storing null makes acceptedVersion null, so hasAcceptedCurrent turns false.
     */
    suspend fun resetConsent() {
        appPreferences.setAcceptedLegalVersion(null)
    }
}
