package com.garsavik.kotlin.data.backend.supabase

import com.garsavik.kotlin.BuildConfig
import dagger.Module
import dagger.Provides
import dagger.hilt.InstallIn
import dagger.hilt.components.SingletonComponent
import io.github.jan.supabase.SupabaseClient
import io.github.jan.supabase.auth.Auth
import io.github.jan.supabase.auth.AuthConfig
import io.github.jan.supabase.createSupabaseClient
import io.github.jan.supabase.functions.Functions
import io.github.jan.supabase.postgrest.Postgrest
import io.github.jan.supabase.storage.Storage
import javax.inject.Singleton

/**
 * The one [SupabaseClient] of the app, built from SUPABASE_URL and SUPABASE_PUBLISHABLE_KEY.
 *
 * Blank settings still give a client: nothing is sent until a call is made, the session stays
 * signed out, and each call then ends as a Failure instead of crashing the app.
 */
@Module
@InstallIn(SingletonComponent::class)
object SupabaseClientProvider {
    @Provides
    @Singleton
    fun provideSupabaseClient(): SupabaseClient =
        createClient(BuildConfig.SUPABASE_URL, BuildConfig.SUPABASE_PUBLISHABLE_KEY)

    /**
     * Builds the client for [url] and [key] with Auth, Postgrest, Storage and Functions; [auth]
     * adds to the Auth settings (tests keep the session in memory with it).
     */
    internal fun createClient(url: String, key: String, auth: AuthConfig.() -> Unit = {}): SupabaseClient =
        createSupabaseClient(supabaseUrl = url, supabaseKey = key) {
            install(Auth) {
                // Auth links come back as soar://auth-callback, which DeepLinkHandler leaves alone.
                scheme = AUTH_CALLBACK_SCHEME
                host = AUTH_CALLBACK_HOST
                auth()
            }
            install(Postgrest)
            install(Storage)
            install(Functions)
        }

    private const val AUTH_CALLBACK_SCHEME = "soar"
    private const val AUTH_CALLBACK_HOST = "auth-callback"
}
