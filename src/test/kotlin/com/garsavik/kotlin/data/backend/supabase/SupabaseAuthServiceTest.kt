/*
 * Drives SupabaseAuthService end to end against the server held by the ShellStandIn rule, reading
 * one-time codes back from that server through lastCode. The first test walks sign-up, a refused
 * unverified sign-in, a wrong and then a right code, sign-out and a wrong password. The second
 * walks password reset, password change and email change in that order, since each step's password
 * or address is what the next sign-in relies on. After every call that changes the session the
 * tests wait on awaitSession, so the next step starts only once the session flow shows the
 * expected user or none. The last test builds a client from empty settings and checks that it
 * stays signed out.
 */
package com.garsavik.kotlin.data.backend.supabase

import com.garsavik.kotlin.core.result.AppResult
import com.garsavik.kotlin.data.backend.supabase.auth.SupabaseAuthService
import com.garsavik.kotlin.domain.service.AuthChallenge
import com.garsavik.kotlin.feature.ShellStandIn
import io.github.jan.supabase.auth.MemorySessionManager
import kotlinx.coroutines.CoroutineScope
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.SupervisorJob
import kotlinx.coroutines.cancel
import kotlinx.coroutines.flow.first
import kotlinx.coroutines.runBlocking
import kotlinx.coroutines.withTimeout
import org.junit.Assert.assertEquals
import org.junit.Assert.assertTrue
import org.junit.Rule
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner
import org.robolectric.annotation.Config

/** SupabaseAuthService through supabase-kt against the Supabase stand-in. */
// Under Robolectric so OkHttp picks its platform inside the sandbox, as the app's other tests do.
@RunWith(RobolectricTestRunner::class)
@Config(application = android.app.Application::class)
class SupabaseAuthServiceTest {
    @get:Rule val standIn = ShellStandIn()

    private val email = "ann@example.com"

    @Test
    fun `sign up with a code, wrong password message, sign in and sign out`() = runBlocking<Unit> {
        val auth = standIn.auth
        auth.awaitInitialization()
        assertEquals(null, auth.session.value)
        // Suspends until isSessionLoading emits false; withTimeout turns a loading flag that never
        // clears into a failure after 5 seconds instead of a hung test.
        withTimeout(5_000) { auth.isSessionLoading.first { loading -> !loading } }

        // Sign-up answers with an EmailOtp challenge for the address rather than Complete, so the
        // account stays unverified until the code is entered.
        assertEquals(AppResult.Success(AuthChallenge.EmailOtp(email)), auth.signUp("Ann Lee", email, "secret-1"))
        val unverified = auth.signIn(email, "secret-1") as AppResult.Failure
        assertEquals("Please verify your email before signing in.", unverified.error.message)
        // Reads the most recent "signup" code the server issued for this address; !! fails the
        // test if none was issued.
        val code = standIn.server.lastCode(email, "signup")!!
        // Picks a six-digit code certain to differ from the real one: if the real code is 000000
        // it sends 111111, otherwise 000000.
        val wrongCode = auth.verifyEmailOtp(email, if (code == "000000") "111111" else "000000") as AppResult.Failure
        assertEquals("That code has expired. Request a new code and try again.", wrongCode.error.message)
        assertEquals(AppResult.Success(AuthChallenge.Complete), auth.verifyEmailOtp(email, code))
        // Waits for a session whose user carries this email before reading the user below.
        standIn.awaitSession { it?.user?.email == email }
        val user = auth.session.value!!.user
        // The domain user id must equal the server's id for the address, and the name comes from
        // the full name given at sign-up.
        assertEquals(standIn.server.userId(email), user.id.rawValue)
        assertEquals("Ann Lee", user.name)
        assertTrue(user.emailVerified)

        assertEquals(AppResult.Success(Unit), auth.signOut())
        standIn.awaitSession { it == null }

        // A wrong password maps to the "invalid_credentials" code and leaves no session behind.
        val wrong = auth.signIn(email, "not-the-password") as AppResult.Failure
        assertEquals("Email or password is incorrect.", wrong.error.message)
        assertEquals("invalid_credentials", wrong.error.code)
        assertEquals(null, auth.session.value)

        assertEquals(AppResult.Success(AuthChallenge.Complete), auth.signIn(email, "secret-1"))
        standIn.awaitSession { it?.user?.email == email }
    }

    @Test
    fun `reset with a code, change password and email`() = runBlocking<Unit> {
        val auth = standIn.auth
        // Starts from a freshly signed-up account, then signs out so that the reset runs without a
        // session.
        standIn.signUp(email)
        auth.signOut()
        standIn.awaitSession { it == null }

        assertEquals(AppResult.Success(AuthChallenge.EmailOtp(email)), auth.sendPasswordReset(email))
        // Completing the reset with the "recovery" code sets the new password and produces a
        // session, which is why the test waits for one before signing out again.
        assertEquals(AppResult.Success(Unit), auth.completePasswordReset(email, standIn.server.lastCode(email, "recovery")!!, "reset-pw-2"))
        standIn.awaitSession { it?.user?.email == email }
        auth.signOut()
        // The old password no longer works once the reset has gone through.
        assertTrue(auth.signIn(email, "secret-1") is AppResult.Failure)
        assertEquals(AppResult.Success(AuthChallenge.Complete), auth.signIn(email, "reset-pw-2"))

        // changePassword checks the current password first; a wrong one is refused with the same
        // message that sign-in uses for bad credentials.
        val refused = auth.changePassword("wrong-current", "changed-pw-3") as AppResult.Failure
        assertEquals("Email or password is incorrect.", refused.error.message)
        assertEquals(AppResult.Success(Unit), auth.changePassword("reset-pw-2", "changed-pw-3"))

        val newEmail = "ann.new@example.com"
        // Changing the email issues an "email_change" code for the new address, and the session's
        // email switches only after that code is verified.
        assertEquals(AppResult.Success(AuthChallenge.EmailOtp(newEmail)), auth.changeEmail(newEmail))
        assertEquals(AppResult.Success(Unit), auth.verifyEmailChangeOtp(newEmail, standIn.server.lastCode(newEmail, "email_change")!!))
        standIn.awaitSession { it?.user?.email == newEmail }

        assertEquals(AppResult.Success(Unit), auth.signOut())
        standIn.awaitSession { it == null }
        // The old address no longer signs in, while the new address works with the changed
        // password, showing the password survived the email change.
        assertTrue(auth.signIn(email, "changed-pw-3") is AppResult.Failure)
        assertEquals(AppResult.Success(AuthChallenge.Complete), auth.signIn(newEmail, "changed-pw-3"))
    }

    @Test
    fun `blank settings give a signed-out client whose calls fail`() = runBlocking<Unit> {
        // Empty URL and key still build a client; the in-memory session manager keeps this test's
        // session out of device storage.
        val client = SupabaseClientProvider.createClient("", "") { sessionManager = MemorySessionManager() }
        // The service needs its own scope here because the rule is not used; SupervisorJob keeps
        // one failed child from cancelling the others.
        val scope = CoroutineScope(SupervisorJob() + Dispatchers.Default)
        try {
            val auth = SupabaseAuthService(client, scope)
            auth.awaitInitialization()
            assertEquals(null, auth.session.value)
            assertTrue(auth.signIn(email, "secret-1") is AppResult.Failure)
        } finally {
            scope.cancel()
            client.close()
        }
    }
}
