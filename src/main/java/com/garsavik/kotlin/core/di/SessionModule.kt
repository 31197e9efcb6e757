/*
 * Hilt module, installed in the singleton component, that binds the current-user flow.
 */
package com.garsavik.kotlin.core.di

import com.garsavik.kotlin.core.auth.SessionController
import com.garsavik.kotlin.domain.model.AppUser
import dagger.Module
import dagger.Provides
import dagger.hilt.InstallIn
import dagger.hilt.components.SingletonComponent
import javax.inject.Singleton
import kotlinx.coroutines.flow.Flow

/**
 * Exposes the signed-in user as a plain [Flow] for consumers that only need the user, not the
 * whole [SessionController].
 */
@Module
@InstallIn(SingletonComponent::class)
object SessionModule {
    /**
     * Singleton scope caches the first Flow returned, so every consumer receives the same object
     * as SessionController.currentUser.
     */
    @Provides
    @Singleton
    fun provideCurrentUserFlow(controller: SessionController): Flow<AppUser?> = controller.currentUser
}
