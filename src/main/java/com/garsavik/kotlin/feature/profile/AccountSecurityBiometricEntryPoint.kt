package com.garsavik.kotlin.feature.profile

import com.garsavik.kotlin.core.biometric.BiometricController
import dagger.hilt.EntryPoint
import dagger.hilt.InstallIn
import dagger.hilt.components.SingletonComponent

/**
 * Hilt entry point that exposes [BiometricController] to the Account Security screen.
 */
@EntryPoint
@InstallIn(SingletonComponent::class)
interface AccountSecurityBiometricEntryPoint {
  /**
   * Installed in SingletonComponent, so it is read from the application component, not an
   * activity-scoped one.
   */
  fun biometricController(): BiometricController
}
