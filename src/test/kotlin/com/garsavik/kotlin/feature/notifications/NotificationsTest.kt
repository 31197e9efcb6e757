/*
 * Tests push notifications end to end: NotificationsViewModel and its screen,
 * NotificationsRepository, and FcmService. ShellStandIn's server routes test pushes through
 * FirebaseMessaging.deliver to the app. PushTestApplication replaces the Hilt component, so
 * FcmService, when Robolectric creates it, receives whichever repository and scope the current
 * test built; repository() must therefore run before the service is created. Permission prompts
 * are answered by hand through Robolectric's shadow activity, snackbars are cleared by advancing
 * the compose clock, and server state is read from the device_tokens rows. Most waits use
 * awaitMain with the compose rule, because results arrive through background coroutines, the main
 * looper and recomposition.
 */
package com.garsavik.kotlin.feature.notifications

import android.Manifest
import android.app.Application
import android.app.NotificationManager
import android.app.Service
import android.content.pm.PackageManager
import androidx.compose.runtime.collectAsState
import androidx.compose.ui.test.hasText
import androidx.compose.ui.test.performClick
import androidx.compose.ui.test.performScrollTo
import androidx.test.core.app.ApplicationProvider
import com.garsavik.kotlin.R
import com.garsavik.kotlin.core.result.AppError
import com.garsavik.kotlin.core.result.AppResult
import com.garsavik.kotlin.data.backend.soarapi.SoarApiPushTestService
import com.garsavik.kotlin.data.backend.supabase.repository.SupabaseDeviceTokenRepository
import com.garsavik.kotlin.data.backend.supabase.repository.SupabaseTestPushService
import com.garsavik.kotlin.data.notifications.FcmService
import com.garsavik.kotlin.data.notifications.FcmService_GeneratedInjector
import com.garsavik.kotlin.data.notifications.FcmService_MembersInjector
import com.garsavik.kotlin.data.notifications.NotificationsRepository
import com.garsavik.kotlin.domain.service.DeviceTokenRepository
import com.garsavik.kotlin.domain.service.PushTestService
import com.garsavik.kotlin.feature.FeatureComposeRule
import com.garsavik.kotlin.feature.ShellStandIn
import com.garsavik.kotlin.feature.awaitMain
import com.google.firebase.messaging.FirebaseMessaging
import dagger.hilt.android.components.ServiceComponent
import dagger.hilt.android.internal.builders.ServiceComponentBuilder
import dagger.hilt.android.internal.managers.ServiceComponentManager
import dagger.hilt.internal.GeneratedComponent
import dagger.hilt.internal.GeneratedComponentManager
import kotlinx.coroutines.CoroutineScope
import kotlinx.coroutines.runBlocking
import kotlinx.serialization.json.jsonPrimitive
import org.junit.Assert.assertEquals
import org.junit.Assert.assertTrue
import org.junit.Rule
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.Robolectric
import org.robolectric.RobolectricTestRunner
import org.robolectric.Shadows.shadowOf
import org.robolectric.annotation.Config

/** An application whose component injects FcmService the way the app's ServiceC does, from the test's repository. */
class PushTestApplication : Application(), GeneratedComponentManager<Any> {
    /**
     * Both fields must be set by the test's repository() call before FcmService is created, since
     * injection reads them at that moment.
     */
    lateinit var repository: NotificationsRepository
    lateinit var scope: CoroutineScope

    /**
     * One object plays every role Hilt's service path asks for. The entry point returns it as the
     * builder, the builder binds any service and builds it as the component, and that component
     * performs the FcmService injection.
     */
    override fun generatedComponent(): Any =
        object : ServiceComponentManager.ServiceComponentBuilderEntryPoint, ServiceComponentBuilder, ServiceComponent, FcmService_GeneratedInjector, GeneratedComponent {
            override fun serviceComponentBuilder() = this
            override fun service(service: Service) = this
            override fun build() = this
            // The generated members injector sets the same fields Hilt would, taken from this
            // application's current values.
            override fun injectFcmService(fcmService: FcmService) {
                FcmService_MembersInjector.injectNotificationsRepository(fcmService, repository)
                FcmService_MembersInjector.injectApplicationScope(fcmService, scope)
            }
        }
}

/**
 * Push notifications against the Supabase stand-in, whose send-test-push goes through the FirebaseMessaging
 * stand-in to the app's FcmService.
 */
@RunWith(RobolectricTestRunner::class)
@Config(application = PushTestApplication::class)
class NotificationsTest {
    /**
     * Pushes the server sends go to FirebaseMessaging.deliver, which brings them to the app's
     * FcmService. With no order given, this rule sorts before the compose rule's order 1 and wraps
     * it.
     */
    @get:Rule val backend = ShellStandIn(pushSink = { token, title, body, data -> FirebaseMessaging.deliver(token, title, body, data) })
    @get:Rule(order = 1) val compose = FeatureComposeRule.create()

    private val app: PushTestApplication get() = ApplicationProvider.getApplicationContext()

    /**
     * Builds the repository and also publishes it, together with the shared scope, to the
     * application, so any FcmService created afterwards injects this instance.
     */
    private fun repository(
        pushTest: PushTestService = SupabaseTestPushService(backend.client, backend.currentUser),
        deviceTokens: DeviceTokenRepository = SupabaseDeviceTokenRepository(backend.client, backend.currentUser),
    ) =
        NotificationsRepository(deviceTokens, pushTest, backend.session.currentUser, backend.scope)
            .also {
                app.repository = it
                app.scope = backend.scope
            }

    /**
     * Each row is reduced to a (user_id, token) pair; getValue throws if either column is missing.
     */
    private fun tokenRows() = backend.server.rows("device_tokens").map { it.getValue("user_id").jsonPrimitive.content to it.getValue("token").jsonPrimitive.content }

    private fun text(id: Int) = app.getString(id)

    /**
     * Checks presence without asserting, so it can serve inside polling conditions.
     */
    private fun shows(text: String) = compose.onAllNodes(hasText(text)).fetchSemanticsNodes().isNotEmpty()

    /** Taps "enable push", checks that POST_NOTIFICATIONS (API 33+) is requested, and answers as the user would. */
    private fun answerPermissionRequest(result: Int) {
        // The tap must trigger a runtime request for exactly POST_NOTIFICATIONS. The request code
        // and permissions are then fed back into the activity, as the system would do after its
        // dialog.
        click(R.string.notifications_enable_push)
        val request = shadowOf(compose.activity).lastRequestedPermission
        assertEquals(listOf(Manifest.permission.POST_NOTIFICATIONS), request.requestedPermissions.toList())
        // Only a granted answer also grants the permission on the shadow application, so later
        // permission checks agree with the reply.
        if (result == PackageManager.PERMISSION_GRANTED) shadowOf(app).grantPermissions(Manifest.permission.POST_NOTIFICATIONS)
        @Suppress("DEPRECATION")
        compose.activity.onRequestPermissionsResult(request.requestCode, request.requestedPermissions, intArrayOf(result))
    }

    private fun dismissSnackbar() {
        // Advancing the compose clock by 10 seconds lets the snackbar's timeout pass. The granted
        // message is then polled until it is gone, so the next tap finds a clear screen.
        compose.mainClock.advanceTimeBy(10_000)
        awaitMain(compose) { compose.onAllNodes(hasText(text(R.string.notifications_permission_granted))).fetchSemanticsNodes().isEmpty() }
    }

    /**
     * Scrolls first, because the target may lie off screen in the route's scrolling content.
     */
    private fun click(id: Int) = compose.onNode(hasText(text(id))).performScrollTo().performClick()

    @Test
    fun `enabling push registers the token, a test push arrives in the inbox, and clear empties it`() {
        // Signs up before the service exists, so the token registers for a known user id.
        backend.signUp("ann@example.com")
        val userId = backend.server.userId("ann@example.com")!!
        val repository = repository()
        // Creating FcmService runs the injection in PushTestApplication with the repository built
        // above.
        Robolectric.buildService(FcmService::class.java).create()
        val viewModel = NotificationsViewModel(repository)
        compose.setContent { NotificationsRoute(viewModel = viewModel) }
        // Before any request, the screen shows the not-requested permission status.
        assertTrue(shows(text(R.string.permissions_not_requested)))

        answerPermissionRequest(PackageManager.PERMISSION_GRANTED)
        // Both the permission status and the granted snackbar must show.
        awaitMain(compose) { shows(text(R.string.permissions_enabled)) && shows(text(R.string.notifications_permission_granted)) }
        val token = repository.pushToken.value!!
        assertTrue(shows(token))
        // The server must hold exactly one row: this user with this token.
        awaitMain(compose) { tokenRows() == listOf(userId to token) }

        dismissSnackbar()
        click(R.string.notifications_send_test_push)
        awaitMain(compose) { shows(text(R.string.notifications_test_push_title)) && shows(text(R.string.notifications_test_push_sent)) }
        // single() fails unless the inbox holds exactly one message.
        with(repository.inbox.value.single()) {
            assertEquals(text(R.string.notifications_test_push_title), title)
            assertEquals(text(R.string.notifications_test_push_body), body)
        }
        // Services that earlier tests in this JVM started are still running and post too.
        val posted = shadowOf(app.getSystemService(NotificationManager::class.java)).allNotifications
        // Checks the title on the posted notification's shadow, which shows the system
        // notification path ran, not just the inbox.
        assertTrue(posted.any { shadowOf(it).contentTitle.toString() == text(R.string.notifications_test_push_title) })

        dismissSnackbar()
        click(R.string.notifications_clear_inbox)
        awaitMain(compose) { shows(text(R.string.notifications_inbox_empty)) }
        // Clearing must empty the repository's inbox, not only what the screen shows.
        assertEquals(emptyList<Any>(), repository.inbox.value)
    }

    @Test
    fun `a refused permission request enables nothing`() {
        // There is no sign-in here: the denied answer must stop everything before a token exists.
        val viewModel = NotificationsViewModel(repository())
        compose.setContent { NotificationsRoute(viewModel = viewModel) }
        answerPermissionRequest(PackageManager.PERMISSION_DENIED)
        awaitMain(compose) { shows(text(R.string.permissions_denied_status)) && shows(text(R.string.notifications_permission_denied)) }
        assertEquals(null, viewModel.uiState.value.pushToken)
        // Nothing is stored under token in these preferences after a denial.
        assertEquals(null, app.getSharedPreferences("firebase_messaging_stand_in", 0).getString("token", null))
    }

    @Test
    fun `test push needs a token, a new FCM token registers through FcmService, unregister deletes it, a token waits for sign-in`() {
        val repository = repository()
        val viewModel = NotificationsViewModel(repository)
        // Composes nothing visible; it only collects uiState while the test runs.
        compose.setContent { viewModel.uiState.collectAsState() }
        // No token exists yet, so sending fails with the enable-push message.
        viewModel.sendTestPush("Hi", "There", "sent")
        awaitMain(compose) { viewModel.uiState.value.errorMessage == "Enable push notifications before sending a test push." }
        // consumeMessages clears the shown message, as the assert below checks.
        viewModel.consumeMessages()
        assertEquals(null, viewModel.uiState.value.errorMessage)

        backend.signUp("ann@example.com")
        // The service gets this test's repository, so the token handed to it is stored in
        // pushToken and registered for the signed-in user.
        Robolectric.buildService(FcmService::class.java).create()
        val token = FirebaseMessaging.getInstance().token.result // FCM makes this install's token: onNewToken
        awaitMain(compose) { repository.pushToken.value == token && tokenRows() == listOf(backend.server.userId("ann@example.com")!! to token) }
        // Unregistering must also delete the row on the server.
        assertEquals(AppResult.Success(Unit), runBlocking { repository.unregisterCurrentToken() })
        assertEquals(emptyList<Any>(), tokenRows())

        runBlocking { backend.auth.signOut() }
        awaitMain(compose) { backend.session.currentUser.value == null }
        viewModel.enablePush("enabled") // signed out: the token stays on the device only
        awaitMain(compose) { viewModel.uiState.value.successMessage == "enabled" }
        assertEquals(emptyList<Any>(), tokenRows())
        backend.signUp("bo@example.com")
        // Signing in a second user registers the token kept on the device for that user, with no
        // new enable call.
        awaitMain(compose) { tokenRows() == listOf(backend.server.userId("bo@example.com")!! to token) }
    }

    @Test
    fun `a token the backend refuses at sign-in is dropped, so push shows as not enabled`() {
        // Refuses every registration, to see what the repository does with a token at sign-in.
        val refusing = object : DeviceTokenRepository {
            override suspend fun register(token: String) = AppResult.Failure(AppError("Token refused."))
            override suspend fun delete(token: String) = AppResult.Success(Unit)
        }
        val repository = repository(deviceTokens = refusing)
        runBlocking { repository.registerToken("device-token") } // signed out: kept on the device
        // While signed out, the token is held locally.
        assertEquals("device-token", repository.pushToken.value)
        backend.signUp("ann@example.com")
        // Sign-in triggers the registration, and once the backend refuses it, pushToken is
        // cleared.
        awaitMain { repository.pushToken.value == null }
    }

    @Test
    fun `on SoarApi the test push reports that it is unsupported`() {
        // A local token lets the send get past the missing-token check, so the error comes from
        // SoarApiPushTestService.
        val repository = repository(pushTest = SoarApiPushTestService)
        runBlocking { repository.registerToken("device-token") }
        val viewModel = NotificationsViewModel(repository)
        compose.setContent { viewModel.uiState.collectAsState() }
        viewModel.sendTestPush("Hi", "There", "sent")
        awaitMain(compose) { viewModel.uiState.value.errorMessage == "FCM test push is not available in Unified mode." }
        // No success message appears alongside the error.
        assertEquals(null, viewModel.uiState.value.successMessage)
    }
}
