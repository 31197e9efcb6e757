package com.garsavik.kotlin.data.backend.supabase

import com.garsavik.kotlin.core.result.AppResult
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
import kotlinx.coroutines.flow.first
import kotlinx.coroutines.runBlocking
import kotlinx.coroutines.withTimeout
import org.junit.Assert.assertEquals
import org.junit.rules.ExternalResource
import stubs.supabase.SupabaseStandInServer

/**
 * Starts the Supabase stand-in and builds the app's client for it the way SupabaseClientProvider
 * does, with the session kept in memory so tests do not share a stored session.
 */
class SupabaseStandInRule : ExternalResource() {
    val pushes = mutableListOf<String>()
    lateinit var server: SupabaseStandInServer
    lateinit var client: SupabaseClient
    lateinit var scope: CoroutineScope
    lateinit var auth: SupabaseAuthService

    override fun before() {
        server = SupabaseStandInServer(pushSink = { token, title, _, _ -> synchronized(pushes) { pushes += "$token:$title" } }).start()
        client = SupabaseClientProvider.createClient(server.url, "test-publishable-key") {
            sessionManager = MemorySessionManager()
            codeVerifierCache = MemoryCodeVerifierCache()
        }
        scope = CoroutineScope(SupervisorJob() + Dispatchers.Default)
        auth = SupabaseAuthService(client, scope)
    }

    override fun after() {
        scope.cancel()
        runBlocking { client.close() }
        server.stop()
    }

    /** Signs [email] up and verifies it with the code the stand-in sent; the user is then signed in. */
    fun signUpAndVerify(email: String, password: String = "secret-1", name: String = "Ann Lee") = runBlocking {
        assertEquals(AppResult.Success(AuthChallenge.EmailOtp(email)), auth.signUp(name, email, password))
        assertEquals(AppResult.Success(AuthChallenge.Complete), auth.verifyEmailOtp(email, server.lastCode(email, "signup")!!))
        awaitSession { it?.user?.email == email }
    }

    /** Waits until the app's session flow shows what [condition] expects. */
    fun awaitSession(condition: (AppSession?) -> Boolean) = runBlocking {
        withTimeout(5_000) { auth.session.first(condition) }
    }
}
