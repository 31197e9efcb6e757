/*
 * Connects the selected backend to the Hilt singleton graph. The factory builds one Backend, its
 * services bundle is exposed, and each service is then bound as its own type. Consumers can inject
 * a single interface such as AuthService without seeing Backend or the bundle.
 */
package com.garsavik.kotlin.core.backend

import com.garsavik.kotlin.domain.service.AccountService
import com.garsavik.kotlin.domain.service.AuthService
import com.garsavik.kotlin.domain.service.BackendServices
import com.garsavik.kotlin.domain.service.DeviceTokenRepository
import com.garsavik.kotlin.domain.service.ProfileRepository
import com.garsavik.kotlin.domain.service.PushTestService
import com.garsavik.kotlin.domain.service.SubscriptionRepository
import com.garsavik.kotlin.domain.service.TodosRepository
import com.garsavik.kotlin.domain.service.UploadsRepository
import dagger.Module
import dagger.Provides
import dagger.hilt.InstallIn
import dagger.hilt.components.SingletonComponent
import javax.inject.Singleton

/** Exposes the selected backend and its service bundle to the graph. */
@Module
@InstallIn(SingletonComponent::class)
object BackendModule {
    /**
     * Singleton scope makes create run once per app component, so every service below comes from
     * the same backend instance.
     */
    @Provides
    @Singleton
    fun provideBackend(factory: BackendFactory): Backend = factory.create()

    /**
     * Unscoped: this provider and the per-service providers below read from the singleton Backend
     * on each injection instead of caching their own copy.
     */
    @Provides
    fun provideBackendServices(backend: Backend): BackendServices = backend.services

    /**
     * Each provider below returns one field of the bundle, so the services a backend exposes are
     * fixed by its BackendServices.
     */
    @Provides
    fun provideAuth(services: BackendServices): AuthService = services.auth

    @Provides
    fun provideTodos(services: BackendServices): TodosRepository = services.todos

    @Provides
    fun provideProfile(services: BackendServices): ProfileRepository = services.profile

    @Provides
    fun provideSubscriptions(services: BackendServices): SubscriptionRepository = services.subscriptions

    @Provides
    fun provideUploads(services: BackendServices): UploadsRepository = services.uploads

    @Provides
    fun provideDeviceTokens(services: BackendServices): DeviceTokenRepository = services.deviceTokens

    @Provides
    fun providePushTest(services: BackendServices): PushTestService = services.pushTest

    @Provides
    fun provideAccount(services: BackendServices): AccountService = services.account
}
