/*
 * Wraps the system biometric prompt and keeps an in-memory time of the last success, which is used
 * to decide relocking. The enabled flag comes from AppPreferences and is collected eagerly in the
 * application scope. A successful prompt records the time, needsAuthentication compares the
 * elapsed time with a delay, and disabling biometrics clears the time. The time is not persisted,
 * so a new process starts with no success recorded and needsAuthentication returns true.
 */
package com.garsavik.kotlin.core.biometric

import android.content.Context
import androidx.biometric.BiometricManager
import androidx.biometric.BiometricPrompt
import androidx.core.content.ContextCompat
import androidx.fragment.app.FragmentActivity
import com.garsavik.kotlin.data.local.AppPreferences
import dagger.hilt.android.qualifiers.ApplicationContext
import javax.inject.Inject
import javax.inject.Singleton
import kotlinx.coroutines.CoroutineScope
import kotlinx.coroutines.flow.MutableStateFlow
import kotlinx.coroutines.flow.SharingStarted
import kotlinx.coroutines.flow.StateFlow
import kotlinx.coroutines.flow.asStateFlow
import kotlinx.coroutines.flow.map
import kotlinx.coroutines.flow.stateIn

/**
 * BiometricPrompt wrapper that tracks the last successful authentication for
 * inactivity relock. The enabled preference is shared eagerly from local storage.
 */
@Singleton
class BiometricController @Inject constructor(
    @ApplicationContext private val context: Context,
    private val appPreferences: AppPreferences,
    applicationScope: CoroutineScope,
) : BiometricSettings {
    /**
     * A null preference maps to false. With Eagerly, collection starts at construction, and the
     * value reads false until the first preference value arrives.
     */
    override val biometricEnabled: StateFlow<Boolean> = appPreferences.biometricEnabled.map { it == true }
        .stateIn(applicationScope, SharingStarted.Eagerly, initialValue = false)

    /**
     * Null means there has been no success since construction or since biometrics were last
     * disabled.
     */
    private val _lastAuthenticatedAtMillis = MutableStateFlow<Long?>(null)
    override val lastAuthenticatedAtMillis: StateFlow<Long?> = _lastAuthenticatedAtMillis.asStateFlow()

    /**
     * Only Unavailable counts as unavailable, so a device with hardware but no enrolled biometrics
     * still reports true here.
     */
    override fun isAvailable(): Boolean = currentStatus() != BiometricStatus.Unavailable

    override fun isEnrolled(): Boolean = currentStatus() == BiometricStatus.Ready

    /**
     * Queries the system on every call without caching. Any result other than success or
     * none-enrolled, including hardware errors, maps to Unavailable.
     */
    override fun currentStatus(): BiometricStatus {
        val biometricManager = BiometricManager.from(context)
        return when (biometricManager.canAuthenticate(AUTHENTICATORS)) {
            BiometricManager.BIOMETRIC_SUCCESS -> BiometricStatus.Ready
            BiometricManager.BIOMETRIC_ERROR_NONE_ENROLLED -> BiometricStatus.NotEnrolled
            else -> BiometricStatus.Unavailable
        }
    }

    /**
     * The default argument comes from BiometricSettings, so callers that omit it record
     * SystemClock.elapsedRealtime.
     */
    override fun markAuthenticated(nowMillis: Long) {
        _lastAuthenticatedAtMillis.value = nowMillis
    }

    /**
     * The check is inclusive. For example, with a last success at 10000 and a delay of 30000,
     * 39999 returns false and 40000 returns true. nowMillis must come from the same clock used in
     * markAuthenticated.
     */
    override fun needsAuthentication(nowMillis: Long, relockDelayMillis: Long): Boolean {
        val lastAuthenticatedAt = _lastAuthenticatedAtMillis.value ?: return true
        return nowMillis - lastAuthenticatedAt >= relockDelayMillis
    }

    /**
     * The preference is written first. Clearing the time on disable means that re-enabling later
     * requires a new prompt.
     */
    override suspend fun setBiometricEnabled(enabled: Boolean) {
        appPreferences.setBiometricEnabled(enabled)
        if (!enabled) _lastAuthenticatedAtMillis.value = null
    }

    /**
     * Does not check biometricEnabled or currentStatus itself, so callers decide whether to
     * prompt. Each call builds and shows a new BiometricPrompt.
     */
    fun prompt(
        activity: FragmentActivity,
        title: CharSequence,
        subtitle: CharSequence? = null,
        negativeButtonText: CharSequence,
        onSucceeded: () -> Unit,
        onError: (String) -> Unit,
        onFailed: () -> Unit = {},
    ) {
        val promptInfo = BiometricPrompt.PromptInfo.Builder()
            .setTitle(title)
            .setAllowedAuthenticators(AUTHENTICATORS)
            .setNegativeButtonText(negativeButtonText)
            .apply {
                // A null or blank subtitle is left unset.
                if (!subtitle.isNullOrBlank()) {
                    setSubtitle(subtitle)
                }
            }
            .build()

        // Callbacks are delivered on the main thread through the app context's main executor.
        BiometricPrompt(
            activity,
            ContextCompat.getMainExecutor(context),
            object : BiometricPrompt.AuthenticationCallback() {
                override fun onAuthenticationSucceeded(result: BiometricPrompt.AuthenticationResult) {
                    // The time is recorded before onSucceeded runs, so that callback already sees
                    // needsAuthentication as false for any positive delay.
                    markAuthenticated()
                    onSucceeded()
                }

                // This also covers user cancel and the negative button. Only the message text is
                // passed on, and the error code is dropped.
                override fun onAuthenticationError(errorCode: Int, errString: CharSequence) {
                    onError(errString.toString())
                }

                // A non-matching attempt that leaves the prompt open, unlike
                // onAuthenticationError.
                override fun onAuthenticationFailed() {
                    onFailed()
                }
            },
        ).authenticate(promptInfo)
    }

    private companion object {
        /**
         * Strong biometrics only. Device credential is not allowed, which is why a negative button
         * text is required.
         */
        const val AUTHENTICATORS = BiometricManager.Authenticators.BIOMETRIC_STRONG
    }
}
