/*
 * Biometric state and actions as an interface, so callers can depend on it instead of
 * BiometricController.
 */
package com.garsavik.kotlin.core.biometric

import android.os.SystemClock
import kotlinx.coroutines.flow.StateFlow

interface BiometricSettings {
    val biometricEnabled: StateFlow<Boolean>
    val lastAuthenticatedAtMillis: StateFlow<Long?>

    fun isAvailable(): Boolean

    fun isEnrolled(): Boolean

    fun currentStatus(): BiometricStatus

    /**
     * The default uses elapsedRealtime, so callers of needsAuthentication must pass times from
     * that same clock.
     */
    fun markAuthenticated(nowMillis: Long = SystemClock.elapsedRealtime())

    fun needsAuthentication(nowMillis: Long, relockDelayMillis: Long): Boolean

    suspend fun setBiometricEnabled(enabled: Boolean)
}
