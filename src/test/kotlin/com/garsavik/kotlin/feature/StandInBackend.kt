package com.garsavik.kotlin.feature

import android.content.ComponentName
import android.content.Context
import android.os.Looper
import androidx.activity.ComponentActivity
import androidx.compose.ui.test.junit4.ComposeTestRule
import androidx.test.core.app.ApplicationProvider
import com.garsavik.kotlin.core.auth.SessionController
import com.garsavik.kotlin.core.result.AppResult
import com.garsavik.kotlin.data.backend.supabase.SupabaseClientProvider
import com.garsavik.kotlin.data.backend.supabase.auth.SupabaseAuthService
import com.garsavik.kotlin.data.backend.supabase.auth.SupabaseCurrentUser
import com.garsavik.kotlin.domain.service.AuthChallenge
import io.github.jan.supabase.SupabaseClient
import io.github.jan.supabase.auth.MemoryCodeVerifierCache
import io.github.jan.supabase.auth.MemorySessionManager
import kotlinx.coroutines.CoroutineScope
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.SupervisorJob
import kotlinx.coroutines.cancel
import kotlinx.coroutines.runBlocking
import org.junit.Assert.assertEquals
import org.junit.rules.ExternalResource
import org.robolectric.Shadows.shadowOf
import stubs.supabase.SupabaseStandInServer

/** The Supabase stand-in with the app's client, auth service and session controller over it. */
class StandInBackend(
    pushSink: (token: String, title: String, body: String, data: Map<String, String>) -> Unit = { _, _, _, _ -> },
) : ExternalResource() {
    val server = SupabaseStandInServer(pushSink = pushSink)
    val scope = CoroutineScope(SupervisorJob() + Dispatchers.Default)
    lateinit var client: SupabaseClient
    lateinit var auth: SupabaseAuthService
    lateinit var session: SessionController
    val currentUser get() = SupabaseCurrentUser(client)

    override fun before() {
        server.start()
        client = SupabaseClientProvider.createClient(server.url, "test-publishable-key") {
            sessionManager = MemorySessionManager()
            codeVerifierCache = MemoryCodeVerifierCache()
        }
        auth = SupabaseAuthService(client, scope)
        session = SessionController(auth, scope)
    }

    override fun after() {
        scope.cancel()
        runBlocking { client.close() }
        server.stop()
    }

    /** Signs [email] up with the emailed code; the user is then signed in. */
    fun signUp(email: String) {
        runBlocking {
            assertEquals(AppResult.Success(AuthChallenge.EmailOtp(email)), auth.signUp("Ann Lee", email, "secret-1"))
            assertEquals(AppResult.Success(AuthChallenge.Complete), auth.verifyEmailOtp(email, server.lastCode(email, "signup")!!))
        }
        awaitMain { session.currentUser.value?.email == email }
    }
}

/**
 * Runs the main looper (and the compose rule's clock, when given), in real time, until [condition] holds:
 * view model work, recomposition and the stand-in's replies.
 */
fun awaitMain(compose: ComposeTestRule? = null, timeoutMillis: Long = 10_000, describe: () -> Any? = { null }, condition: () -> Boolean) {
    val deadline = System.currentTimeMillis() + timeoutMillis
    while (true) {
        shadowOf(Looper.getMainLooper()).idle()
        compose?.waitForIdle()
        if (condition()) return
        check(System.currentTimeMillis() < deadline) { "Condition not met within $timeoutMillis ms: ${describe()}" }
        Thread.sleep(10)
    }
}

/** Declares ComponentActivity, the compose rule's host for screens under test, to Robolectric's package manager. */
class ComponentActivityDeclared : ExternalResource() {
    override fun before() {
        val context = ApplicationProvider.getApplicationContext<Context>()
        shadowOf(context.packageManager).addActivityIfNotPresent(ComponentName(context, ComponentActivity::class.java))
    }
}
