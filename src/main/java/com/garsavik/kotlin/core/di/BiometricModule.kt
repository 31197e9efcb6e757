/*
 * Tells Hilt to satisfy requests for BiometricSettings with the injected BiometricController, in
 * the app-wide singleton component.
 */
package com.garsavik.kotlin.core.di

import com.garsavik.kotlin.core.biometric.BiometricController
import com.garsavik.kotlin.core.biometric.BiometricSettings
import dagger.Binds
import dagger.Module
import dagger.hilt.InstallIn
import dagger.hilt.components.SingletonComponent
import javax.inject.Singleton

/**
 * Hilt wiring that binds the concrete [BiometricController] to the [BiometricSettings] interface.
 */
@Module
@InstallIn(SingletonComponent::class)
abstract class BiometricModule {
    @Binds
    @Singleton
    abstract fun bindBiometricSettings(controller: BiometricController): BiometricSettings
}
