/*
 * Drives the whole SoarApp through AppDriver across four Robolectric test classes: start and the
 * update gate, deep links, legal documents, theme and language, the rating prompt, the error
 * fallback, reporting without keys, and the showcase and component demos. Every test runs inside
 * AppDriver.use, so the driver is closed even when an assertion fails. The top-level helpers are
 * shared by all four classes. They read the current application, check that text is absent, read
 * the status-bar appearance as a theme signal, open a showcase entry, and count review requests
 * found in the Robolectric log.
 */
package com.garsavik.kotlin.jobs

import android.content.Intent
import android.os.VibratorManager
import androidx.compose.ui.test.junit4.createEmptyComposeRule
import androidx.core.view.WindowCompat
import androidx.test.core.app.ApplicationProvider
import com.garsavik.kotlin.MainActivity
import com.garsavik.kotlin.SoarApp
import com.garsavik.kotlin.core.analytics.AnalyticsEvent
import com.garsavik.kotlin.core.update.RemoteVersionConfig
import com.garsavik.kotlin.start.AppDriver
import io.sentry.Sentry
import org.junit.Assert.assertEquals
import org.junit.Assert.assertFalse
import org.junit.Assert.assertTrue
import org.junit.Rule
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner
import org.robolectric.Shadows.shadowOf
import org.robolectric.shadows.ShadowLog

/**
 * A getter rather than a stored value, so each read returns the application of the test that is
 * running.
 */
private val app get() = ApplicationProvider.getApplicationContext<SoarApp>()

/**
 * On failure the message lists every text on screen, which shows what was displayed instead.
 */
private fun AppDriver.expectGone(text: String) = assertFalse("'$text' is still on screen: ${texts()}", text in texts())

/**
 * Light status-bar icons are on in the light theme and off in the dark theme, so this flag tells
 * the tests which theme is active.
 */
private fun lightStatusBar(activity: MainActivity) =
    WindowCompat.getInsetsController(activity.window, activity.window.decorView).isAppearanceLightStatusBars

/**
 * Launches, passes the gates, then opens the Showcase tab and taps the named entry, so each demo
 * test starts on its own demo screen.
 */
private fun AppDriver.openShowcase(entry: String) {
    launch()
    passGates()
    perform("tap:Showcase")
    perform("tap:$entry")
}

/**
 * Counts log messages naming requestInAppReview, so the count rises once for each review request
 * that is logged.
 */
private fun reviewRequests() = ShadowLog.getLogs().count { "requestInAppReview" in it.msg }

/** Start and its update gate, deep links, legal documents, theme and language. */
@RunWith(RobolectricTestRunner::class)
class AppJobsTest {
    @get:Rule
    val compose = createEmptyComposeRule()

    @Test
    fun updateGateDismissesSoftUpdateAndBlocksOnForcedUpdate() = AppDriver(compose).use { driver ->
        driver.launch()
        driver.passGates()
        val updates = app.updateController
        // A newer latest version with no minimum shows the soft prompt, which can be dismissed
        // with Later.
        updates.overrideRemoteConfig(RemoteVersionConfig(latestVersion = "1.1.0"))
        driver.expectText("Update available")
        driver.perform("tap:Later")
        driver.expectGone("Update available")
        // The dismissal holds for that version; a forced update has no "Later" and opens the store.
        updates.overrideRemoteConfig(RemoteVersionConfig(latestVersion = "1.1.0", message = "Still 1.1.0"))
        // The message changed but the version did not, and the prompt stays hidden, so the
        // dismissal is tied to the version.
        driver.expectGone("Still 1.1.0")
        // A minimum version above the installed one turns the prompt into a forced update.
        updates.overrideRemoteConfig(RemoteVersionConfig(minVersion = "2.0.0", message = "Version 2 is required"))
        driver.expectText("Update required")
        driver.expectText("Version 2 is required")
        driver.expectGone("Later")
        driver.perform("tap:Update")
        // Update must start a VIEW intent for the store page of this package, read from the
        // application's shadow.
        val opened = shadowOf(app).nextStartedActivity
        assertEquals(Intent.ACTION_VIEW, opened.action)
        assertEquals("https://play.google.com/store/apps/details?id=${app.packageName}", opened.dataString)
    }

    @Test
    fun legalDocumentOpensFromMeAndGoesBack() = AppDriver(compose).use { driver ->
        driver.launch()
        driver.passGates()
        listOf("tap:Me", "tap:Legal", "tap:Privacy Policy").forEach(driver::perform)
        driver.expectText("Data we collect")
        driver.expectText("We collect the account details you give us, such as your name and email, and the content you create.")
        // Back returns to the Legal list, whose subtitle appears while the document text is gone.
        driver.perform("back")
        driver.expectText("The documents you agreed to when using the app.")
        driver.expectGone("Data we collect")
    }

    @Test
    fun drawerSwitchesToDarkThemeAndChinese() = AppDriver(compose).use { driver ->
        driver.launch()
        driver.passGates()
        driver.expectText("Ship your app faster")
        // onActivity runs the function on the current activity and returns its result, here the
        // status-bar flag.
        assertTrue(driver.onActivity(::lightStatusBar))
        listOf("tap:Open menu", "tap:Dark").forEach(driver::perform)
        assertFalse(driver.onActivity(::lightStatusBar))
        driver.perform("tap:中文")
        // After the language switch, the headline and the tab label show in Chinese and the
        // English headline is gone.
        driver.expectText("更快发布你的应用")
        driver.expectText("首页")
        driver.expectGone("Ship your app faster")
    }

    @Test
    fun deepLinkLaunchLandsOnPaywall() = AppDriver(compose).use { driver ->
        driver.launch("soar://paywall")
        driver.passGates()
        driver.expectText("Upgrade to Pro")
    }

    @Test
    fun unknownDeepLinkLandsOnHome() = AppDriver(compose).use { driver ->
        driver.launch("soar://no-such-screen")
        driver.passGates()
        driver.expectText("Ship your app faster")
    }
}

/** The rating prompt, the error boundary, and analytics and crash reporting without keys. */
@RunWith(RobolectricTestRunner::class)
class RatingAndReportingJobsTest {
    @get:Rule
    val compose = createEmptyComposeRule()

    @Test
    fun ratingTriggerAtThresholdRequestsReviewAndKeepsCountWhenPlayIsMissing() = AppDriver(compose).use { driver ->
        driver.launch()
        driver.passGates() // finishing onboarding is the first trigger
        listOf("tap:Open menu", "tap:Refer a friend", "tap:Share invite").forEach(driver::perform)
        // The first Share invite opens a system chooser. Together with onboarding that makes two
        // triggers, and no review has been requested yet.
        assertEquals(Intent.ACTION_CHOOSER, shadowOf(app).nextStartedActivity.action)
        assertEquals(0, reviewRequests())
        driver.perform("tap:Share invite") // the third trigger meets the threshold
        assertEquals(1, reviewRequests())
        // Play Store is missing here, so the review never launched: the count is kept and the next trigger asks again.
        driver.perform("tap:Share invite")
        // A second request after the threshold confirms that the count was not reset.
        assertEquals(2, reviewRequests())
        driver.expectText("Invite your friends")
    }

    @Test
    fun reportedErrorShowsFallbackAndTryAgainClearsIt() = AppDriver(compose).use { driver ->
        driver.launch()
        driver.passGates()
        // The error is reported on the activity's appErrorBus. The fallback screen shows the
        // exception's class and message.
        driver.onActivity { it.appErrorBus.report(IllegalStateException("Boom")) }
        driver.expectText("Something went wrong")
        driver.expectText("java.lang.IllegalStateException: Boom")
        driver.expectGone("Send report") // Sentry has no DSN
        driver.perform("tap:Try again")
        driver.expectText("Ship your app faster")
        driver.expectGone("Something went wrong")
    }

    @Test
    fun analyticsAndCrashReportingStayOffWithoutKeys() = AppDriver(compose).use { driver ->
        driver.launch()
        driver.passGates() // finishing onboarding tracks an event
        // Tracking an event directly, after onboarding already tracked one, must still leave both
        // services off.
        app.analyticsController.track(AnalyticsEvent.OnboardingCompleted(3))
        assertFalse(Sentry.isEnabled())
        // A PostHog client queues each captured event on its own "PostHog..." threads; none runs.
        assertTrue(Thread.getAllStackTraces().keys.none { it.name.startsWith("PostHog") })
        driver.expectText("Ship your app faster")
    }
}

/** The showcase catalog and its demos. */
@RunWith(RobolectricTestRunner::class)
class ShowcaseJobsTest {
    @get:Rule
    val compose = createEmptyComposeRule()

    @Test
    fun themingDemoSwitchesTheme() = AppDriver(compose).use { driver ->
        driver.openShowcase("Theming")
        assertTrue(driver.onActivity(::lightStatusBar))
        driver.perform("tap:Dark")
        assertFalse(driver.onActivity(::lightStatusBar))
        driver.perform("tap:Light")
        assertTrue(driver.onActivity(::lightStatusBar))
    }

    @Test
    fun hapticsDemoVibratesAndToasts() = AppDriver(compose).use { driver ->
        driver.openShowcase("Haptics")
        driver.perform("tap:Success")
        driver.expectText("Haptic played")
        val vibrator = app.getSystemService(VibratorManager::class.java)!!.defaultVibrator
        // The shadow vibrator records the last pattern it was given; the Success haptic must have
        // passed exactly this pattern.
        assertEquals(listOf(0L, 30L, 80L, 40L), shadowOf(vibrator).pattern?.toList())
    }

    @Test
    fun ratingDemoRequestsReview() = AppDriver(compose).use { driver ->
        driver.openShowcase("App rating")
        driver.perform("tap:Request review")
        driver.expectText("Review requested")
        // Passing the gates alone leaves the count at zero, as the rating test shows, so this
        // single request comes from the demo button.
        assertEquals(1, reviewRequests())
    }

    @Test
    fun deepLinksDemoResolvesLinkAndNavigates() = AppDriver(compose).use { driver ->
        driver.openShowcase("Deep links")
        driver.perform("tap:soar://todos")
        driver.expectText("Sign in to see your todos.")
    }

    @Test
    fun authDemoRendersSignInAndSignUpVariants() = AppDriver(compose).use { driver ->
        driver.openShowcase("Authentication")
        driver.expectText("Not signed in")
        driver.expectText("Welcome back")
        driver.perform("tap:Create account")
        driver.expectText("Create your account")
        driver.expectGone("Welcome back")
    }
}

/** The component catalog with a demo and its toasts, and the guides. */
@RunWith(RobolectricTestRunner::class)
class CatalogJobsTest {
    @get:Rule
    val compose = createEmptyComposeRule()

    @Test
    fun componentCatalogOtpDemoFiltersDigitsAndToasts() = AppDriver(compose).use { driver ->
        driver.launch()
        driver.passGates()
        // Five digits are not a complete code, so the completion toast must not appear.
        listOf("tap:Component", "tap:OTP input", "type:ONE-TIME CODE=12345").forEach(driver::perform)
        driver.expectGone("Six-digit code complete")
        // Only the digits of 12ab3456 are kept, which gives 1, 2, 3, 4, 5, 6. That is six digits,
        // so the code is complete.
        driver.perform("type:ONE-TIME CODE=12ab3456")
        driver.expectText("Six-digit code complete")
    }

    @Test
    fun toastDemoShowsToast() = AppDriver(compose).use { driver ->
        driver.launch()
        driver.passGates()
        driver.perform("tap:Component")
        listOf("tap:Toasts", "tap:Success toast").forEach(driver::perform)
        driver.expectText("Changes saved")
    }

    @Test
    fun guideIndexOpensDocumentAndGoesBack() = AppDriver(compose).use { driver ->
        driver.openShowcase("Guides")
        driver.perform("tap:Setup Guide")
        // The guide text is matched with startsWith because the node can hold more text after this
        // opening sentence.
        assertTrue(driver.texts().toString(), driver.texts().any { it.startsWith("Get the project building on your machine.") })
        driver.perform("back")
        // Back returns to the guide index, where another guide's title is listed.
        driver.expectText("Architecture Deep-Dive")
    }
}
