/*
 * Starts a local Supabase-compatible server for each test and builds the app's client, auth
 * service, session controller and repositories over it, then tears them down in reverse order.
 * before() must run before the lateinit members or the repository getters are touched, because
 * they all read client. JUnit runs before() in time when ShellStandIn is declared as a rule. The
 * sign-up and session helpers drive auth through the codes the server records, and block until the
 * session flow catches up. awaitMain and awaitValue poll the Robolectric main looper, and
 * optionally a compose clock, in real time, since view model coroutines resume there and nothing
 * else advances it.
 */
package com.garsavik.kotlin.feature

import android.os.Looper
import androidx.compose.ui.test.junit4.ComposeTestRule
import androidx.datastore.preferences.core.PreferenceDataStoreFactory
import androidx.test.core.app.ApplicationProvider
import com.garsavik.kotlin.core.auth.SessionController
import com.garsavik.kotlin.core.result.AppResult
import com.garsavik.kotlin.data.backend.supabase.SupabaseClientProvider
import com.garsavik.kotlin.data.backend.supabase.auth.SupabaseAuthService
import com.garsavik.kotlin.data.backend.supabase.auth.SupabaseCurrentUser
import com.garsavik.kotlin.data.backend.supabase.repository.SupabaseProfileRepository
import com.garsavik.kotlin.data.backend.supabase.repository.SupabaseTodosRepository
import com.garsavik.kotlin.data.backend.supabase.repository.SupabaseUploadsRepository
import com.garsavik.kotlin.data.local.AppPreferences
import com.garsavik.kotlin.domain.model.AppSession
import com.garsavik.kotlin.domain.service.AuthChallenge
import io.github.jan.supabase.SupabaseClient
import io.github.jan.supabase.auth.MemoryCodeVerifierCache
import io.github.jan.supabase.auth.MemorySessionManager
import java.io.File
import java.nio.file.Files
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

/**
 * The Supabase stand-in with the app's client, auth, session and repositories over it, as the Hilt graph wires them
 * (the client built the way SupabaseClientProvider does, with the session kept in memory so tests share none).
 */
class ShellStandIn(
    pushSink: (token: String, title: String, body: String, data: Map<String, String>) -> Unit = { _, _, _, _ -> },
) : ExternalResource() {
    /** "token:title" of every push the stand-in sent. */
    val pushes = mutableListOf<String>()
    // Every push the server sends is added to pushes under the list's own lock, so readers can
    // synchronize on the same object. The push is then passed on to the caller's sink unchanged.
    val server = SupabaseStandInServer(pushSink = { token, title, body, data ->
        synchronized(pushes) { pushes += "$token:$title" }
        pushSink(token, title, body, data)
    })
    // Shared by auth, session, preferences and any repository built from this rule. SupervisorJob
    // keeps one failing child from cancelling the others, and after() cancels the whole scope.
    val scope = CoroutineScope(SupervisorJob() + Dispatchers.Default)
    lateinit var client: SupabaseClient
    lateinit var auth: SupabaseAuthService
    lateinit var session: SessionController
    // These getters build a new instance on every read, each over the current client. They can
    // only be read after before() has assigned client.
    val currentUser get() = SupabaseCurrentUser(client)
    val todos get() = SupabaseTodosRepository(client, currentUser)
    val profiles get() = SupabaseProfileRepository(client, currentUser)
    val uploads get() = SupabaseUploadsRepository(client, currentUser)

    /** App preferences on a fresh DataStore file, as the theme, locale and biometric settings read them. */
    val preferences by lazy {
        // Built on first use only, in a new temp directory each time, so no test sees another
        // test's stored settings. The DataStore runs on the shared scope and stops when after()
        // cancels it.
        val dir = Files.createTempDirectory("shell-prefs").toFile()
        AppPreferences(PreferenceDataStoreFactory.create(scope = scope) { File(dir, "soar.preferences_pb") })
    }

    val context get() = ApplicationProvider.getApplicationContext<android.app.Application>()

    // Order matters: the server must be listening before the client takes its URL. Auth must also
    // finish initialization before returning, so tests start from a settled session instead of
    // racing the auth service's start-up.
    override fun before() {
        server.start()
        // The in-memory session manager and code verifier cache keep each test's tokens inside
        // this one client, so nothing is persisted between tests.
        client = SupabaseClientProvider.createClient(server.url, "test-publishable-key") {
            sessionManager = MemorySessionManager()
            codeVerifierCache = MemoryCodeVerifierCache()
        }
        auth = SupabaseAuthService(client, scope)
        session = SessionController(auth, scope)
        runBlocking { auth.awaitInitialization() }
    }

    // Teardown runs in reverse. Background work is cancelled first so nothing calls the client or
    // server after they close, then the client is closed, and the server is stopped last.
    override fun after() {
        scope.cancel()
        runBlocking { client.close() }
        server.stop()
    }

    /** Signs [email] up with the emailed code; the user is then signed in. */
    fun signUp(email: String, password: String = "secret-1", name: String = "Ann Lee") {
        runBlocking {
            // Sign-up must answer with an email code challenge. The code is then read from the
            // server's record of the last signup code for this address, and verifying it must
            // complete sign-in. The !! fails the test if no code was recorded.
            assertEquals(AppResult.Success(AuthChallenge.EmailOtp(email)), auth.signUp(name, email, password))
            assertEquals(AppResult.Success(AuthChallenge.Complete), auth.verifyEmailOtp(email, server.lastCode(email, "signup")!!))
        }
        // The session controller updates on its own, so this waits until its current user carries
        // this email. Callers then see a signed-in state.
        session.currentUser.awaitValue { it?.email == email }
    }

    /** A verified account for [email], signed out again. */
    fun register(email: String, password: String, name: String = "Ann Lee") {
        signUp(email, password, name)
        runBlocking { auth.signOut() }
        // Waiting for a null session ensures the sign-out has reached the flow before the caller
        // goes on.
        awaitSession { it == null }
    }

    /** Waits until the app's session flow shows what [condition] expects. */
    fun awaitSession(condition: (AppSession?) -> Boolean): AppSession? = runBlocking {
        // first suspends until a matching session value appears. The timeout turns a condition
        // that is never met into a failure after 30 seconds instead of a hang.
        withTimeout(30_000) { auth.session.first(condition) }
    }
}

/**
 * Runs the main looper (where viewModelScope resumes) and the compose rule's clock, when given, in real time,
 * until [condition] holds: view model work, recomposition and the stand-in's replies.
 */
fun awaitMain(compose: ComposeTestRule? = null, describe: () -> Any? = { null }, condition: () -> Boolean) {
    // Polls on the wall clock. Each pass drains the main looper's queued tasks, lets compose
    // settle, then tests the condition. It sleeps 10 ms between passes so background threads can
    // deliver replies.
    val deadline = System.currentTimeMillis() + 30_000
    while (true) {
        shadowOf(Looper.getMainLooper()).idle()
        compose?.waitForIdle()
        if (condition()) return
        // Once the deadline has passed, check throws with describe()'s output in the message, so
        // the failure shows the last state seen.
        check(System.currentTimeMillis() < deadline) { "Condition not met within 10 s: ${describe()}" }
        Thread.sleep(10)
    }
}

/** [awaitMain] for a state flow's value; returns the value that met [condition]. */
fun <T> StateFlow<T>.awaitValue(condition: (T) -> Boolean): T {
    // current keeps the last value the condition saw, so the failure message and the returned
    // value are that exact value rather than a later read of the flow.
    var current = value
    awaitMain(describe = { "last state $current" }) { value.also { current = it }.let(condition) }
    return current
}
