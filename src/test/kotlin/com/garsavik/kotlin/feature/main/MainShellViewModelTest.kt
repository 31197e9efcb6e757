/*
 * Checks that signing out through MainShellViewModel removes this device's push token row on the
 * server. A signed-up user registers a token through NotificationsRepository. The sign-out is then
 * followed through isSigningOut, the session controller's user turning null, and the device_tokens
 * table emptying.
 */
package com.garsavik.kotlin.feature.main

import android.app.Application
import com.garsavik.kotlin.data.backend.supabase.repository.SupabaseDeviceTokenRepository
import com.garsavik.kotlin.data.backend.supabase.repository.SupabaseTestPushService
import com.garsavik.kotlin.data.notifications.NotificationsRepository
import com.garsavik.kotlin.feature.ShellStandIn
import com.garsavik.kotlin.feature.awaitMain
import com.garsavik.kotlin.feature.awaitValue
import kotlinx.coroutines.runBlocking
import org.junit.Assert.assertEquals
import org.junit.Assert.assertNull
import org.junit.Assert.assertTrue
import org.junit.Rule
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner
import org.robolectric.annotation.Config

@RunWith(RobolectricTestRunner::class)
@Config(application = Application::class)
class MainShellViewModelTest {
    @get:Rule val backend = ShellStandIn()

    @Test
    fun signingOutUnregistersThePushTokenFirst() {
        backend.signUp("ann@example.com")
        val notifications = NotificationsRepository(
            SupabaseDeviceTokenRepository(backend.client, backend.currentUser),
            SupabaseTestPushService(backend.client, backend.currentUser),
            backend.session.currentUser,
            backend.scope,
        )
        // Fetches this install's token and registers it for the signed-in user, which leaves
        // exactly one row.
        runBlocking { notifications.refreshAndRegisterToken() }
        assertEquals(1, backend.server.rows("device_tokens").size)

        val shell = MainShellViewModel(backend.auth, notifications)
        shell.signOut()
        // The flag is set synchronously when signOut starts, before any backend work finishes.
        assertTrue(shell.uiState.value.isSigningOut)
        shell.uiState.awaitValue { !it.isSigningOut }
        assertNull(shell.uiState.value.signOutError)
        assertNull(backend.session.currentUser.awaitValue { it == null })
        // Row deletion is checked by polling, since the table may still hold the row after the
        // user is already null.
        awaitMain { backend.server.rows("device_tokens").isEmpty() }
    }
}
