/*
 * Routes GoogleSignInController requests to the CredentialManagerGoogleSignInController
 * implementation in the singleton component.
 */
package com.garsavik.kotlin.core.di

import com.garsavik.kotlin.core.auth.CredentialManagerGoogleSignInController
import com.garsavik.kotlin.core.auth.GoogleSignInController
import dagger.Binds
import dagger.Module
import dagger.hilt.InstallIn
import dagger.hilt.components.SingletonComponent

/**
 * Hilt bindings for repository implementations and provider facades.
 */
@Module
@InstallIn(SingletonComponent::class)
abstract class RepositoryModule {
    /**
     * Unscoped binding: its lifetime follows the implementation's own scope annotation, if any,
     * since this binding adds none.
     */
    @Binds
    abstract fun bindGoogleSignInController(controller: CredentialManagerGoogleSignInController): GoogleSignInController
}
