package com.garsavik.kotlin.data.backend.supabase

import com.garsavik.kotlin.core.backend.Backend
import com.garsavik.kotlin.core.backend.BackendMode
import com.garsavik.kotlin.data.backend.supabase.auth.SupabaseAccountService
import com.garsavik.kotlin.data.backend.supabase.auth.SupabaseAuthService
import com.garsavik.kotlin.data.backend.supabase.repository.SupabaseDeviceTokenRepository
import com.garsavik.kotlin.data.backend.supabase.repository.SupabaseProfileRepository
import com.garsavik.kotlin.data.backend.supabase.repository.SupabaseSubscriptionRepository
import com.garsavik.kotlin.data.backend.supabase.repository.SupabaseTestPushService
import com.garsavik.kotlin.data.backend.supabase.repository.SupabaseTodosRepository
import com.garsavik.kotlin.data.backend.supabase.repository.SupabaseUploadsRepository
import com.garsavik.kotlin.domain.service.BackendServices
import javax.inject.Inject
import javax.inject.Singleton

/**
 * Exposes the Supabase implementations as one Backend, selected when BackendMode is Supabase.
 */
@Singleton
class SupabaseBackend @Inject constructor(
    authService: SupabaseAuthService,
    todosRepository: SupabaseTodosRepository,
    profileRepository: SupabaseProfileRepository,
    subscriptionRepository: SupabaseSubscriptionRepository,
    uploadsRepository: SupabaseUploadsRepository,
    deviceTokenRepository: SupabaseDeviceTokenRepository,
    testPushService: SupabaseTestPushService,
    accountService: SupabaseAccountService,
) : Backend {
    override val mode: BackendMode = BackendMode.Supabase

    override val services: BackendServices = BackendServices(
        auth = authService,
        todos = todosRepository,
        profile = profileRepository,
        subscriptions = subscriptionRepository,
        uploads = uploadsRepository,
        deviceTokens = deviceTokenRepository,
        pushTest = testPushService,
        account = accountService,
    )
}
