/*
 * Renders PermissionsScreen in a Robolectric activity and answers each runtime-permission request
 * by hand, since the shadow activity records requests instead of showing a dialog. enable finds a
 * card's Enable button, checks which permission it asked for, grants it on the shadow application
 * when needed and feeds the answer back through onRequestPermissionsResult. The test then reads
 * each card's status text.
 */
package com.garsavik.kotlin.feature.permissions

import android.Manifest
import android.app.Application
import android.content.pm.PackageManager
import androidx.compose.ui.test.onAllNodesWithText
import androidx.compose.ui.test.onNodeWithText
import androidx.compose.ui.test.performClick
import androidx.compose.ui.test.performScrollTo
import androidx.test.core.app.ApplicationProvider
import com.garsavik.kotlin.feature.FeatureComposeRule
import org.junit.Assert.assertArrayEquals
import org.junit.Assert.assertEquals
import org.junit.Rule
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner
import org.robolectric.Shadows.shadowOf
import org.robolectric.annotation.Config

@RunWith(RobolectricTestRunner::class)
@Config(application = Application::class)
class PermissionsScreenTest {
    @get:Rule val compose = FeatureComposeRule.create()

    /** Taps the Enable button of the [index]th card and answers the system request. */
    private fun enable(index: Int, expected: String, granted: Boolean) {
        // Cards may lie below the fold, so the button is scrolled into view before the click.
        compose.onAllNodesWithText("Enable")[index].performScrollTo().performClick()
        // The shadow records the request instead of showing a system dialog, and the test answers
        // it itself.
        val request = shadowOf(compose.activity).lastRequestedPermission
        assertArrayEquals(arrayOf(expected), request.requestedPermissions)
        // Granting on the shadow application makes later permission checks report granted; a
        // denial changes nothing there, so only the callback carries it.
        if (granted) shadowOf(ApplicationProvider.getApplicationContext<Application>()).grantPermissions(expected)
        val result = if (granted) PackageManager.PERMISSION_GRANTED else PackageManager.PERMISSION_DENIED
        @Suppress("DEPRECATION")
        compose.activity.onRequestPermissionsResult(request.requestCode, arrayOf(expected), intArrayOf(result))
        compose.waitForIdle()
    }

    @Test
    fun eachCardRequestsItsPermissionAndShowsTheAnswer() {
        var continued = false
        compose.setContent { PermissionsScreen(onBack = { continued = true }) }
        // All three cards start out as Not requested.
        compose.onAllNodesWithText("Status: Not requested").fetchSemanticsNodes().let { assertEquals(3, it.size) }

        enable(1, Manifest.permission.CAMERA, granted = true)
        compose.onNodeWithText("Status: Granted").assertExists()
        // The granted card has no Enable button left, so Tracking is now the second one.
        enable(1, Manifest.permission.ACTIVITY_RECOGNITION, granted = false)
        compose.onNodeWithText("Status: Denied").assertExists()
        enable(0, Manifest.permission.POST_NOTIFICATIONS, granted = false)
        // Notifications and Tracking are now both Denied, while Camera stays Granted.
        assertEquals(2, compose.onAllNodesWithText("Status: Denied").fetchSemanticsNodes().size)

        compose.onNodeWithText("Continue").performScrollTo().performClick()
        assertEquals(true, continued)
    }
}
