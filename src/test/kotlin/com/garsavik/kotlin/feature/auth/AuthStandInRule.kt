package com.garsavik.kotlin.feature.auth

import android.os.Looper
import com.garsavik.kotlin.core.result.AppResult
import com.garsavik.kotlin.data.backend.supabase.SupabaseClientProvider
import com.garsavik.kotlin.data.backend.supabase.auth.SupabaseAuthService
import com.garsavik.kotlin.domain.model.AppSession
import com.garsavik.kotlin.domain.service.AuthChallenge
import io.github.jan.supabase.SupabaseClient
import io.github.jan.supabase.auth.MemoryCodeVerifierCache
import io.github.jan.supabase.auth.MemorySessionManager
import kotlinx.coroutines.CoroutineScope
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.SupervisorJob
import kotlinx.coroutines.cancel
import kotlinx.coroutines.flow.StateFlow
import kotlinx.coroutines.flow.first
import kotlinx.coroutines.runBlocking
import kotlinx.coroutines.withTimeout
import org.junit.Assert.assertEquals
import org.junit.rules.ExternalResource
import org.robolectric.Shadows.shadowOf
import stubs.supabase.SupabaseStandInServer

/** The Supabase stand-in with the app's SupabaseAuthService for it, the session kept in memory. */
class AuthStandInRule : ExternalResource() {
    lateinit var server: SupabaseStandInServer
    lateinit var auth: SupabaseAuthService
    private lateinit var client: SupabaseClient
    private lateinit var scope: CoroutineScope

    override fun before() {
        server = SupabaseStandInServer().start()
        client = SupabaseClientProvider.createClient(server.url, "test-publishable-key") {
            sessionManager = MemorySessionManager()
            codeVerifierCache = MemoryCodeVerifierCache()
        }
        scope = CoroutineScope(SupervisorJob() + Dispatchers.Default)
        auth = SupabaseAuthService(client, scope)
        runBlocking { auth.awaitInitialization() }
    }

    override fun after() {
        scope.cancel()
        runBlocking { client.close() }
        server.stop()
    }

    /** A verified account for [email], signed out again. */
    fun register(email: String, password: String) = runBlocking {
        assertEquals(AppResult.Success(AuthChallenge.EmailOtp(email)), auth.signUp("Ann Lee", email, password))
        auth.verifyEmailOtp(email, server.lastCode(email, "signup")!!)
        awaitSession { it?.user?.email == email }
        auth.signOut()
        awaitSession { it == null }
    }

    fun awaitSession(condition: (AppSession?) -> Boolean): AppSession? = runBlocking {
        withTimeout(10_000) { auth.session.first(condition) }
    }
}

/** Runs the main looper (where viewModelScope resumes) until [condition] holds. */
fun <T> StateFlow<T>.await(condition: (T) -> Boolean): T {
    val deadline = System.currentTimeMillis() + 10_000
    while (true) {
        shadowOf(Looper.getMainLooper()).idle()
        val current = value
        if (condition(current)) return current
        check(System.currentTimeMillis() < deadline) { "Timed out waiting; last state $current" }
        Thread.sleep(10)
    }
}
