/*
 * Supplies the Soar API singletons to Hilt: the API config taken from the general backend config,
 * the token store bound to its Android Keystore implementation, and the Ktor client built by
 * createSoarApiHttpClient.
 */
package com.garsavik.kotlin.data.backend.soarapi

import com.garsavik.kotlin.core.backend.BackendConfig
import com.garsavik.kotlin.core.backend.SoarApiConfig
import com.garsavik.kotlin.data.backend.soarapi.http.AndroidKeystoreTokenStore
import com.garsavik.kotlin.data.backend.soarapi.http.SecureTokenStore
import com.garsavik.kotlin.data.backend.soarapi.http.createSoarApiHttpClient

import dagger.Module
import dagger.Provides
import dagger.hilt.InstallIn
import dagger.hilt.components.SingletonComponent

import io.ktor.client.HttpClient

import javax.inject.Singleton

@Module
@InstallIn(SingletonComponent::class)
object SoarApiModule {
    @Provides
    @Singleton
    fun provideSoarApiConfig(backendConfig: BackendConfig): SoarApiConfig {
        // Throws IllegalArgumentException with this message when backendConfig.soarApi is null, at
        // the point something first asks for SoarApiConfig.
        return requireNotNull(backendConfig.soarApi) {
            "Soar API services were requested while SOAR_BACKEND_MODE is not soarApi."
        }
    }

    @Provides
    @Singleton
    fun provideSecureTokenStore(store: AndroidKeystoreTokenStore): SecureTokenStore = store

    @Provides
    @Singleton
    fun provideSoarApiHttpClient(): HttpClient = createSoarApiHttpClient()
}
