package com.garsavik.kotlin.data.backend.soarapi

import android.app.Application
import com.garsavik.kotlin.BuildConfig
import com.garsavik.kotlin.core.backend.SoarApiConfig
import com.garsavik.kotlin.core.result.AppResult
import com.garsavik.kotlin.data.backend.soarapi.auth.SoarApiAccountService
import com.garsavik.kotlin.data.backend.soarapi.auth.SoarApiAuthService
import com.garsavik.kotlin.data.backend.soarapi.http.AndroidKeystoreTokenStore
import com.garsavik.kotlin.data.backend.soarapi.http.SecureTokenStore
import com.garsavik.kotlin.data.backend.soarapi.http.SessionInvalidationSignal
import com.garsavik.kotlin.data.backend.soarapi.http.SoarApiHttpClient
import com.garsavik.kotlin.data.backend.soarapi.http.createSoarApiHttpClient
import com.garsavik.kotlin.data.backend.soarapi.repository.SoarApiDeviceTokenRepository
import com.garsavik.kotlin.data.backend.soarapi.repository.SoarApiProfileRepository
import com.garsavik.kotlin.data.backend.soarapi.repository.SoarApiSubscriptionRepository
import com.garsavik.kotlin.data.backend.soarapi.repository.SoarApiTodosRepository
import com.garsavik.kotlin.data.backend.soarapi.repository.SoarApiUploadsRepository
import com.garsavik.kotlin.data.backend.soarapi.session.SoarApiSessionCoordinator
import com.garsavik.kotlin.domain.model.ProfileDraft
import com.garsavik.kotlin.domain.model.UploadProgress
import com.garsavik.kotlin.domain.service.AuthChallenge
import com.garsavik.kotlin.domain.service.PushCapability
import java.net.HttpURLConnection
import java.net.URI
import java.net.URLEncoder
import kotlinx.coroutines.CoroutineScope
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.SupervisorJob
import kotlinx.coroutines.cancel
import kotlinx.coroutines.flow.first
import kotlinx.coroutines.flow.toList
import kotlinx.coroutines.runBlocking
import kotlinx.coroutines.withTimeout
import org.junit.After
import org.junit.Assert.assertArrayEquals
import org.junit.Assert.assertEquals
import org.junit.Assert.assertNotNull
import org.junit.Assert.assertNull
import org.junit.Assert.assertTrue
import org.junit.Assert.fail
import org.junit.Before
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner
import org.robolectric.RuntimeEnvironment
import org.robolectric.annotation.Config
import stubs.soarapi.SoarApiStandInServer

/** The app's SoarApi backend against the SoarApi stand-in server, with the stand-in Android keystore. */
@RunWith(RobolectricTestRunner::class)
@Config(application = Application::class)
class SoarApiBackendTest {
    private lateinit var server: SoarApiStandInServer
    private val scope = CoroutineScope(SupervisorJob() + Dispatchers.Default)

    @Before
    fun setUp() {
        // Runs before any App is built, because App creates an AndroidKeystoreTokenStore by
        // default.
        stubs.keystore.install()
        // start returns the server, whose baseUrl each App's config uses.
        server = SoarApiStandInServer().start()
    }

    @After
    fun tearDown() {
        // Cancelling the shared scope stops work that every App's session coordinator launched,
        // before the server goes away.
        scope.cancel()
        server.stop()
    }

    /** One app process: the SoarApi classes wired as the Hilt graph wires them; [tokenStore] defaults to the keystore one. */
    private inner class App(tokenStore: SecureTokenStore? = null) {
        /**
         * Each App parses its own config, but against the same server, so Apps in one test share
         * accounts.
         */
        val config = SoarApiConfig.parse(server.baseUrl, "soar://", BuildConfig.DEBUG)
        /**
         * Without an explicit store, the keystore-backed one is used. Apps built this way read the
         * same saved token.
         */
        val tokenStore = tokenStore ?: AndroidKeystoreTokenStore(RuntimeEnvironment.getApplication(), config)
        private val signal = SessionInvalidationSignal()
        /**
         * this.tokenStore names the resolved property, whereas the bare name would be the nullable
         * constructor parameter.
         */
        private val http = SoarApiHttpClient(config, this.tokenStore, signal, createSoarApiHttpClient())
        /**
         * The http client and the coordinator get the same signal object. A 401 seen by one App
         * then ends that App's session, as the other-sessions test shows.
         */
        private val coordinator = SoarApiSessionCoordinator(this.tokenStore, http, signal, scope)
        val services = SoarApiBackend(
            SoarApiAuthService(http, coordinator),
            SoarApiAccountService(http, coordinator),
            SoarApiTodosRepository(http),
            SoarApiProfileRepository(http),
            SoarApiSubscriptionRepository(http),
            SoarApiUploadsRepository(http, createSoarApiHttpClient(), config),
            SoarApiDeviceTokenRepository(http),
        ).services
        val auth = services.auth
    }

    /**
     * Keeps the token in memory only, so an App using it acts as a second device that neither
     * reads nor overwrites the keystore token.
     */
    private class MemoryTokenStore : SecureTokenStore {
        var token: String? = null
        override suspend fun read(): String? = token
        override suspend fun replace(token: String) { this.token = token }
        override suspend fun clear() { token = null }
    }

    /**
     * fail throws, so the cast to Nothing only satisfies the type checker.
     */
    private fun <T> AppResult<T>.ok(): T = when (this) {
        is AppResult.Success -> data
        is AppResult.Failure -> fail("Expected success, got $error") as Nothing
    }

    /**
     * Returns the error code of a failure, and fails the test on a success.
     */
    private fun AppResult<*>.failureCode(): String = (this as? AppResult.Failure)?.error?.code ?: fail("Expected failure, got $this") as Nothing

    /**
     * Sign-up must answer with an email code challenge. Verifying with the code the server last
     * issued completes it and signs in.
     */
    private suspend fun App.signUp(email: String, password: String = "password-1") {
        assertEquals(AuthChallenge.EmailOtp(email), auth.signUp("Ann", email, password).ok())
        assertEquals(AuthChallenge.Complete, auth.verifyEmailOtp(email, checkNotNull(server.lastCode(email))).ok())
    }

    private fun httpGet(url: String): Pair<Int, ByteArray> {
        val connection = URI(url).toURL().openConnection() as HttpURLConnection
        // Error responses return an empty body, so callers check the status first.
        return connection.responseCode to (if (connection.responseCode < 400) connection.inputStream.readBytes() else ByteArray(0))
    }

    @Test
    fun signUpWithCodeIsRestoredAfterRestartAndSignOutEndsIt() = runBlocking<Unit> {
        val app = App()
        // The restore runs asynchronously, so loading is true right after construction and false
        // once awaitInitialization returns.
        assertTrue("loading until the restore has run", app.auth.isSessionLoading.value)
        app.auth.awaitInitialization()
        assertEquals(false, app.auth.isSessionLoading.value)
        assertNull(app.auth.session.value)

        app.signUp("ann@example.com")
        val user = checkNotNull(app.auth.session.value).user
        assertEquals("ann@example.com" to true, user.email to user.emailVerified)

        // A new App over the same keystore token restores the same user.
        val restarted = App()
        restarted.auth.awaitInitialization()
        assertEquals(user, restarted.auth.session.value?.user)

        restarted.auth.signOut().ok()
        assertNull(restarted.auth.session.value)
        // Sign-out also clears the stored token, so the next App starts with no session.
        assertNull(restarted.tokenStore.read())
        val afterSignOut = App().apply { auth.awaitInitialization() }
        assertNull(afterSignOut.auth.session.value)
        assertEquals(AuthChallenge.Complete, afterSignOut.auth.signIn("ann@example.com", "password-1").ok())
        assertEquals(user.id, afterSignOut.auth.session.value?.user?.id)
    }

    @Test
    fun resetWithCodeThenChangePassword() = runBlocking<Unit> {
        val app = App()
        app.signUp("bob@example.com", "first-pass")
        app.auth.signOut().ok()

        // A reset starts with an email code. Completing it changes the password without signing
        // in, and the old password then fails.
        assertEquals(AuthChallenge.EmailOtp("bob@example.com"), app.auth.sendPasswordReset("bob@example.com").ok())
        app.auth.completePasswordReset("bob@example.com", checkNotNull(server.lastCode("bob@example.com")), "second-pass").ok()
        assertNull("a reset does not sign in", app.auth.session.value)
        app.auth.signIn("bob@example.com", "first-pass").failureCode()
        app.auth.signIn("bob@example.com", "second-pass").ok()

        // Changing the password checks the current password first.
        app.auth.changePassword("wrong-pass", "third-pass").failureCode()
        app.auth.changePassword("second-pass", "third-pass").ok()
        app.auth.signOut().ok()
        app.auth.signIn("bob@example.com", "second-pass").failureCode()
        app.auth.signIn("bob@example.com", "third-pass").ok()
    }

    @Test
    fun signingOutOtherSessionsMakesTheirNext401SignThemOut() = runBlocking<Unit> {
        val phone = App()
        phone.signUp("cy@example.com")
        // The tablet uses its own memory store, so signing in there does not replace the phone's
        // token.
        val tablet = App(MemoryTokenStore())
        tablet.auth.signIn("cy@example.com", "password-1").ok()

        tablet.auth.signOutOtherSessions().ok()
        // The phone's next request gets unauthorized. Its session then clears asynchronously and
        // its token is removed, while the tablet's session survives.
        assertEquals("unauthorized", phone.services.todos.fetchAll().failureCode())
        withTimeout(5_000) { phone.auth.session.first { it == null } }
        assertNull(phone.tokenStore.read())
        assertEquals(emptyList<Any>(), tablet.services.todos.fetchAll().ok())
        assertNotNull(tablet.auth.session.value)
    }

    @Test
    fun todosAddRenameToggleDeleteReorderAndClearCompleted() = runBlocking<Unit> {
        val app = App()
        app.signUp("dee@example.com")
        val todos = app.services.todos

        val milk = todos.add("  Milk ", emptyList()).ok()
        val bread = todos.add("Bread", listOf(milk)).ok()
        val eggs = todos.add("Eggs", listOf(milk, bread)).ok()
        assertEquals("Milk", milk.title)
        assertEquals("invalid_request", todos.add("   ", emptyList()).failureCode())

        assertEquals("Oat milk", todos.update(milk.id, "Oat milk").ok().title)
        assertTrue(todos.setCompleted(bread.id, true).ok().completed)
        todos.delete(eggs.id).ok()
        val listed = todos.fetchAll().ok()
        assertEquals(setOf(milk.id, bread.id), listed.map { it.id }.toSet())

        // The returned list follows the requested order, and a later fetch shows that the order
        // was saved.
        val reordered = todos.reorder(listOf(bread, milk)).ok()
        assertEquals(listOf(bread.id, milk.id), reordered.map { it.id })
        assertEquals(listOf(bread.id, milk.id), todos.fetchAll().ok().map { it.id })

        // Only bread was completed, so clearing completed items leaves the renamed milk, still
        // open.
        todos.clearCompleted(reordered).ok()
        assertEquals(listOf("Oat milk" to false), todos.fetchAll().ok().map { it.title to it.completed })
    }

    @Test
    fun profileSubscriptionUploadDeviceTokensAndTestPush() = runBlocking<Unit> {
        val app = App()
        app.signUp("eve@example.com")
        val services = app.services

        // Fields wrapped in ProfileDraft.Field are set, and the updated profile is what a later
        // fetch returns.
        val updated = services.profile.update(ProfileDraft(name = ProfileDraft.Field("Eve"), bio = ProfileDraft.Field("Hi"))).ok()
        assertEquals("Eve" to "Hi", updated.name to updated.bio)
        assertEquals(updated, services.profile.fetch().ok())

        // A new account has no subscription, so fetch succeeds with null.
        assertNull(services.subscriptions.fetch().ok())

        val bytes = byteArrayOf(0x89.toByte(), 'P'.code.toByte(), 'N'.code.toByte(), 'G'.code.toByte(), 1, 2, 3)
        // Collects the whole flow: progress at 0 and at all 7 bytes, then Completed with the file.
        val progress = services.uploads.upload("cat.png", "image/png", bytes).toList()
        assertEquals(
            listOf(UploadProgress.Transferring(0, 7), UploadProgress.Transferring(7, 7)),
            progress.dropLast(1),
        )
        val file = (progress.last() as UploadProgress.Completed).file
        assertEquals("image/png" to 7L, file.contentType to file.sizeBytes)
        // The returned URL serves exactly the uploaded bytes.
        val (status, stored) = httpGet(checkNotNull(file.url))
        assertEquals(200, status)
        assertArrayEquals(bytes, stored)

        // A token containing a slash and a plus is stored as given, under the android platform,
        // and delete removes it.
        services.deviceTokens.register("fcm/token+1").ok()
        assertEquals(mapOf("fcm/token+1" to "android"), server.deviceTokens("eve@example.com"))
        services.deviceTokens.delete("fcm/token+1").ok()
        assertEquals(emptyMap<String, String>(), server.deviceTokens("eve@example.com"))

        // Test push is unsupported here, and sending one fails with push_test_unsupported.
        assertTrue(services.pushTest.capability is PushCapability.Unsupported)
        assertEquals("push_test_unsupported", services.pushTest.sendTestPush("Hello", "Body").failureCode())
    }

    @Test
    fun emailChangeConfirmedByLinkThenAccountDeleted() = runBlocking<Unit> {
        val app = App()
        app.signUp("fay@example.com")

        // An email change asks for link confirmation, so the code route is refused.
        assertEquals(AuthChallenge.LinkConfirmation("fay@new.example.com"), app.auth.changeEmail("fay@new.example.com").ok())
        assertEquals("link_confirmation_required", app.auth.verifyEmailChangeOtp("fay@new.example.com", "123456").failureCode())
        val email = URLEncoder.encode("fay@new.example.com", Charsets.UTF_8)
        val code = checkNotNull(server.lastCode("fay@new.example.com"))
        // Confirms by opening the server's verify link with the URL-encoded new email and the
        // issued code. A fresh App then sees the new email.
        assertEquals(200, httpGet("${server.baseUrl}/api/auth/verify-email?email=$email&token=$code").first)
        val restarted = App().apply { auth.awaitInitialization() }
        assertEquals("fay@new.example.com", restarted.auth.session.value?.user?.email)

        // Deleting the account signs out and clears the token, and the old credentials no longer
        // sign in.
        restarted.services.account.deleteAccount().ok()
        assertNull(restarted.auth.session.value)
        assertNull(restarted.tokenStore.read())
        restarted.auth.signIn("fay@new.example.com", "password-1").failureCode()
    }
}
