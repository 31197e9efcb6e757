/*
 * Drives the whole app through AppDriver's text steps to check its data and purchase features end
 * to end, each test on a 411×891 dp screen with a fresh app and its own backend server. A test
 * first passes the onboarding and consent gates through start, which can also create a user on the
 * Supabase server and sign in. It then taps and types by visible text and asserts what appears or
 * disappears. Some outcomes are also checked on the server, by reading its rows, and launched
 * intents are read from Robolectric's shadow of the application. Each driver is closed through
 * use, so its server stops and the stored session is cleared before the next test.
 */
package com.garsavik.kotlin.jobs

import android.content.Intent
import androidx.compose.ui.test.assertIsNotEnabled
import androidx.compose.ui.test.hasClickAction
import androidx.compose.ui.test.hasText
import androidx.compose.ui.test.junit4.createEmptyComposeRule
import androidx.compose.ui.test.performClick
import androidx.test.core.app.ApplicationProvider
import com.garsavik.kotlin.SoarApp
import com.garsavik.kotlin.start.AppDriver
import java.text.DateFormat
import java.time.Instant
import java.time.temporal.ChronoUnit
import java.util.Date
import kotlinx.serialization.json.buildJsonObject
import kotlinx.serialization.json.jsonPrimitive
import kotlinx.serialization.json.put
import org.junit.Assert.assertEquals
import org.junit.Assert.assertFalse
import org.junit.Rule
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner
import org.robolectric.Shadows.shadowOf
import org.robolectric.annotation.Config

/**
 * Evaluated on every access rather than stored, so each test gets the application Robolectric
 * created for that test.
 */
private val app get() = ApplicationProvider.getApplicationContext<SoarApp>()

/**
 * Shared by createUser and signIn in start, so the account made on the server is the one the login
 * screen signs into.
 */
private const val PASSWORD = "secret-pass-1"

/**
 * Reads the texts once, with no waiting, so it relies on the preceding perform or expectText
 * having let the screen settle; the failure message lists what is on screen.
 */
private fun AppDriver.expectGone(text: String) = assertFalse("'$text' is still on screen: ${texts()}", text in texts())

/** Launches past the gates; with an [email], that user is created on the stand-in and signed in through the screens. */
private fun AppDriver.start(email: String? = null) {
    launch()
    passGates()
    // The home headline confirms the gates led to home before any account work begins.
    expectText("Ship your app faster")
    if (email != null) {
        // The account is made and confirmed directly on the server, and only the sign-in runs
        // through the screens; this needs a Supabase build, because createUser uses the supabase
        // server.
        createUser(email, PASSWORD)
        signIn(email, PASSWORD)
    }
}

/** Home, main shell, todos, uploads, notifications, permissions and refer, driven through the running app. */
@RunWith(RobolectricTestRunner::class)
@Config(qualifiers = "w411dp-h891dp")
class DataJobsTest {
    /**
     * An empty rule: AppDriver launches the activity itself through ActivityScenario, and the rule
     * only finds and drives its composed content.
     */
    @get:Rule
    val compose = createEmptyComposeRule()

    @Test
    fun signedInHomeShowsItsSections() = AppDriver(compose).use { driver ->
        driver.start("home@example.com")
        // signIn ends on the Me tab, so Home is tapped to bring the home sections back.
        driver.perform("tap:Home")
        listOf("Ship your app faster", "Get the full source code and future updates.", "What's inside", "Backend & data").forEach(driver::expectText)
        // The demos section lies below the first screenful of a lazy list, so it is scrolled into
        // composition before its texts are checked.
        driver.reveal("Try the demos")
        listOf("Try the demos", "Plan", "Upload").forEach(driver::expectText)
    }

    @Test
    fun shellTabsSwitchAndDrawerEntriesOpenTheirScreens() = AppDriver(compose).use { driver ->
        driver.start()
        driver.perform("tap:Open menu")
        driver.perform("tap:Subscription")
        // start ran without an email, so a guest sees the no-subscription state.
        driver.expectText("No subscription")
        driver.perform("back")
        driver.perform("tap:Open menu")
        driver.perform("tap:Sign in")
        driver.expectText("Forgot password?")
        driver.perform("back")
        // Showcase, Me and Home are bottom-bar tabs and are tapped directly, without the menu.
        driver.perform("tap:Showcase")
        driver.expectText("Guides")
        driver.perform("tap:Me")
        driver.expectText("Guest")
        driver.perform("tap:Home")
        driver.expectText("Ship your app faster")
    }

    @Test
    fun todosAddToggleFilterAndRefuseAnEmptyTitle() = AppDriver(compose).use { driver ->
        driver.start("todo@example.com")
        driver.perform("tap:Home")
        driver.perform("tap:Plan")
        driver.expectText("No todos yet.")
        // Each title is typed into the field found by its hint and added, and it must show before
        // the next one is typed.
        for (title in listOf("Buy milk", "Call mom")) {
            driver.perform("type:What needs to be done?=$title")
            driver.perform("tap:Add")
            driver.expectText(title)
        }
        driver.perform("toggle:Buy milk")
        driver.perform("tap:Completed")
        driver.expectText("Buy milk")
        driver.expectGone("Call mom")
        driver.perform("tap:Active")
        driver.expectText("Call mom")
        driver.expectGone("Buy milk")
        // A title of only spaces must leave Add disabled; onNode needs exactly one match, so the
        // button is picked out by its click action.
        driver.perform("type:What needs to be done?=   ")
        compose.onNode(hasText("Add") and hasClickAction()).assertIsNotEnabled()
        val rows = driver.supabase!!.rows("todos").associate { it.getValue("title").jsonPrimitive.content to it.getValue("completed").jsonPrimitive.content }
        assertEquals(mapOf("Buy milk" to "true", "Call mom" to "false"), rows)
    }

    @Test
    fun uploadsPickedFileCompletesTooLargeOneFailsAndClearFinishedEmptiesTheQueue() = AppDriver(compose).use { driver ->
        driver.start("upload@example.com")
        driver.perform("tap:Home")
        driver.perform("tap:Upload")
        driver.perform("tap:Pick photos or videos")
        // pick answers the open picker with a 4096-byte file; 4096 / 1024 gives the 4.0 KB shown.
        driver.perform("pick:beach.jpg:4096")
        driver.expectText("beach.jpg")
        driver.expectText("Uploaded · 4.0 KB")
        driver.perform("tap:Pick photos or videos")
        // 25 × 1024 × 1024 + 1 = 26,214,401 bytes, one byte over the 25 MB limit, so this upload
        // is refused.
        driver.perform("pick:huge.mp4:${25 * 1024 * 1024 + 1}")
        driver.expectText("File is larger than 25 MB.")
        // Clear finished removes both the completed and the failed entry, so the Queue header goes
        // as well.
        driver.perform("tap:Clear finished")
        driver.expectGone("beach.jpg")
        driver.expectGone("Queue")
    }

    @Test
    fun notificationsRequestPermissionRegisterTokenReceiveTestPushAndClearInbox() = AppDriver(compose).use { driver ->
        driver.start("push@example.com")
        driver.perform("tap:Notifications")
        driver.expectText("Not requested")
        driver.perform("tap:Enable push notifications")
        // answerPermission grants the last request and returns its permission, which shows the app
        // asked for POST_NOTIFICATIONS.
        assertEquals(android.Manifest.permission.POST_NOTIFICATIONS, driver.answerPermission(granted = true))
        driver.expectText("Enabled")
        // The device token the app registered is read from this user's device_tokens row, and the
        // screen must show the same token.
        val userId = driver.supabase!!.userId("push@example.com")
        val token = driver.supabase!!.rows("device_tokens").single { it.getValue("user_id").jsonPrimitive.content == userId }
            .getValue("token").jsonPrimitive.content
        driver.expectText(token)
        // The server delivers the push through FirebaseMessaging.deliver; AppDriver's waiting runs
        // the messaging service that this starts, so the inbox shows the push.
        driver.perform("tap:Send test push")
        driver.expectText("Test notification")
        driver.expectText("This is a test push notification.")
        driver.perform("tap:Clear")
        driver.expectText("No notifications yet.")
    }

    @Test
    fun permissionsRequestShowsTheAnsweredStatus() = AppDriver(compose).use { driver ->
        driver.start()
        driver.perform("tap:Me")
        driver.perform("tap:Permissions")
        driver.expectText("Camera")
        // The Enable buttons are indexed in screen order: the asserted permissions show the second
        // is Camera's and the first is for notifications.
        compose.onAllNodes(hasText("Enable") and hasClickAction())[1].performClick()
        assertEquals(android.Manifest.permission.CAMERA, driver.answerPermission(granted = true))
        driver.expectText("Status: Granted")
        compose.onAllNodes(hasText("Enable") and hasClickAction())[0].performClick()
        assertEquals(android.Manifest.permission.POST_NOTIFICATIONS, driver.answerPermission(granted = false))
        driver.expectText("Status: Denied")
    }

    @Test
    fun referShareOpensTheSendChooser() = AppDriver(compose).use { driver ->
        driver.start()
        driver.perform("tap:Open menu")
        driver.perform("tap:Refer a friend")
        driver.perform("tap:Share invite")
        // Robolectric records started activities instead of opening them; the share is wrapped in
        // a chooser whose EXTRA_INTENT carries the send intent.
        val chooser = shadowOf(app).nextStartedActivity
        assertEquals(Intent.ACTION_CHOOSER, chooser.action)
        // The typed getParcelableExtra overload needs API 33, while the deprecated one works at
        // every level.
        @Suppress("DEPRECATION")
        val send = chooser.getParcelableExtra<Intent>(Intent.EXTRA_INTENT)!!
        assertEquals(Intent.ACTION_SEND, send.action)
        // The expected text comes from the refer_share_message resource, read through the same app
        // context.
        assertEquals(app.getString(com.garsavik.kotlin.R.string.refer_share_message), send.getStringExtra(Intent.EXTRA_TEXT))
    }
}

/** Paywall, premium gate, manage subscription and redeem code, with the purchase check in force (no RevenueCat key). */
@RunWith(RobolectricTestRunner::class)
@Config(qualifiers = "w411dp-h891dp")
class PurchaseJobsTest {
    @get:Rule
    val compose = createEmptyComposeRule()

    /**
     * Truncated to whole seconds, so the ISO string stored on the server and the date shown on
     * screen agree; being 30 days ahead keeps the subscription current.
     */
    private val periodEnd = Instant.now().plus(30, ChronoUnit.DAYS).truncatedTo(ChronoUnit.SECONDS)

    /**
     * Writes an active yearly subscription row for the user directly on the server; the period
     * starts 335 days before its end, so it began 305 days ago.
     */
    private fun AppDriver.addSubscription(email: String) = supabase!!.addSubscription(email, buildJsonObject {
        put("product_id", "pro_year")
        put("product_type", "year")
        put("provider", "play_store")
        put("status", "active")
        put("period_start", periodEnd.minus(335, ChronoUnit.DAYS).toString())
        put("period_end", periodEnd.toString())
    })

    @Test
    fun paywallFromHomeAndMeSaysPurchasesAreUnavailableAndCloses() = AppDriver(compose).use { driver ->
        driver.start()
        driver.perform("tap:Get the template")
        driver.expectText("Purchases are not available right now.")
        driver.perform("tap:Close")
        driver.expectText("Ship your app faster")
        driver.perform("tap:Me")
        driver.perform("tap:Get the template")
        driver.expectText("Purchases are not available right now.")
        // System back also closes the paywall and returns to the Me tab, where it was opened.
        driver.perform("back")
        driver.expectText("Guest")
    }

    @Test
    fun premiumGateLocksGuideUntilASubscriptionThenShowsSections() = AppDriver(compose).use { driver ->
        driver.start("pro@example.com")
        driver.perform("tap:Showcase")
        driver.perform("tap:Guides")
        driver.perform("tap:Setup Guide")
        // Without a subscription the guide shows the Pro gate and none of its content.
        driver.expectText("Pro feature")
        driver.expectGone("Prerequisites")
        driver.perform("tap:Upgrade")
        driver.expectText("Purchases are not available right now.")
        driver.perform("tap:Close")
        // Once the row is added, the next Upgrade tap finds Pro, and closing that paywall lifts
        // the gate.
        driver.addSubscription("pro@example.com")
        driver.perform("tap:Upgrade")
        driver.expectText("You already have Pro")
        driver.perform("tap:Close")
        driver.expectText("Prerequisites")
        driver.expectGone("Pro feature")
    }

    @Test
    fun manageSubscriptionOffersUpgradeWithoutARowAndShowsStatusAndDatesWithOne() = AppDriver(compose).use { driver ->
        driver.start("sub@example.com")
        driver.perform("tap:Open menu")
        driver.perform("tap:Subscription")
        driver.expectText("No subscription")
        driver.perform("tap:Upgrade to Pro")
        driver.expectText("Purchases are not available right now.")
        driver.perform("tap:Close")
        // Leaving the subscription screen makes the next visit read the newly added row.
        driver.perform("back")
        driver.addSubscription("sub@example.com")
        driver.perform("tap:Open menu")
        driver.perform("tap:Subscription")
        driver.expectText("Active")
        // The expected date is periodEnd in the default locale's medium date format, so the screen
        // must render it the same way.
        driver.expectText("Renews on " + DateFormat.getDateInstance(DateFormat.MEDIUM).format(Date.from(periodEnd)))
    }

    @Test
    fun redeemCodeNeedsACodeThenOpensTheStoreRedeemLink() = AppDriver(compose).use { driver ->
        driver.start()
        driver.perform("tap:Me")
        driver.perform("tap:Redeem code")
        driver.perform("tap:Redeem on Google Play")
        driver.expectText("Enter a code first.")
        // With an empty code nothing is launched, and Robolectric's queue of started activities
        // stays empty.
        assertEquals(null, shadowOf(app).nextStartedActivity)
        // The code is typed in lower case, and the opened link must carry it upper-cased in its
        // code parameter.
        driver.perform("type:Enter code=spring-24")
        driver.perform("tap:Redeem on Google Play")
        val opened = shadowOf(app).nextStartedActivity
        assertEquals(Intent.ACTION_VIEW, opened.action)
        assertEquals("https://play.google.com/redeem?code=SPRING-24", opened.dataString)
        // After the link opens, the app is back on the Me tab.
        driver.expectText("Guest")
    }
}
