package com.garsavik.kotlin.feature

import android.os.Looper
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
import kotlinx.coroutines.runBlocking
import org.junit.Assert.assertEquals
import org.junit.rules.ExternalResource
import org.robolectric.Shadows.shadowOf
import stubs.supabase.SupabaseStandInServer

/** The Supabase stand-in with the app's client, auth, session and repositories over it, as the Hilt graph wires them. */
class ShellStandIn : ExternalResource() {
    val server = SupabaseStandInServer()
    val scope = CoroutineScope(SupervisorJob() + Dispatchers.Default)
    lateinit var client: SupabaseClient
    lateinit var auth: SupabaseAuthService
    lateinit var session: SessionController
    val currentUser get() = SupabaseCurrentUser(client)
    val todos get() = SupabaseTodosRepository(client, currentUser)
    val profiles get() = SupabaseProfileRepository(client, currentUser)
    val uploads get() = SupabaseUploadsRepository(client, currentUser)

    /** App preferences on a fresh DataStore file, as the theme, locale and biometric settings read them. */
    val preferences by lazy {
        val dir = Files.createTempDirectory("shell-prefs").toFile()
        AppPreferences(PreferenceDataStoreFactory.create(scope = scope) { File(dir, "soar.preferences_pb") })
    }

    val context get() = ApplicationProvider.getApplicationContext<android.app.Application>()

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
    fun signUp(email: String, password: String = "secret-1", name: String = "Ann Lee") {
        runBlocking {
            assertEquals(AppResult.Success(AuthChallenge.EmailOtp(email)), auth.signUp(name, email, password))
            assertEquals(AppResult.Success(AuthChallenge.Complete), auth.verifyEmailOtp(email, server.lastCode(email, "signup")!!))
        }
        session.currentUser.awaitValue { it?.email == email }
    }
}

/** Runs the main looper (where viewModelScope resumes), in real time, until [condition] holds. */
fun idleUntil(condition: () -> Boolean) {
    val deadline = System.currentTimeMillis() + 10_000
    while (true) {
        shadowOf(Looper.getMainLooper()).idle()
        if (condition()) return
        check(System.currentTimeMillis() < deadline) { "Timed out waiting" }
        Thread.sleep(10)
    }
}

/** [idleUntil] for a state flow's value, which it returns. */
fun <T> StateFlow<T>.awaitValue(condition: (T) -> Boolean): T {
    idleUntil { condition(value) }
    return value
}
