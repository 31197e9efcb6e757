/*
 * Checks the update gate, rating prompt, legal consent, theme and language controllers over
 * AppPreferences backed by a real preferences DataStore file in a temporary folder. Every Store
 * that is opened is recorded so @After can close it. Tests wait on controller StateFlows with
 * awaitValue because those flows update asynchronously after writes. Closing one Store and opening
 * another on the same folder models an app restart, which is how persistence is checked.
 */
package com.garsavik.kotlin.core

import android.app.Activity
import androidx.datastore.preferences.core.PreferenceDataStoreFactory
import com.garsavik.kotlin.core.legal.ConsentController
import com.garsavik.kotlin.core.legal.LEGAL_VERSION
import com.garsavik.kotlin.core.locale.AppLanguage
import com.garsavik.kotlin.core.locale.LocaleController
import com.garsavik.kotlin.core.rating.RatingController
import com.garsavik.kotlin.core.ui.theme.AppTheme
import com.garsavik.kotlin.core.ui.theme.ThemeController
import com.garsavik.kotlin.core.update.AppVersion
import com.garsavik.kotlin.core.update.RemoteVersionConfig
import com.garsavik.kotlin.core.update.UpdateController
import com.garsavik.kotlin.core.update.UpdateGateState
import com.garsavik.kotlin.data.local.AppPreferences
import com.google.android.play.core.review.testing.FakeReviewManager
import java.io.File
import kotlinx.coroutines.CoroutineScope
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.SupervisorJob
import kotlinx.coroutines.cancelAndJoin
import kotlinx.coroutines.flow.StateFlow
import kotlinx.coroutines.flow.first
import kotlinx.coroutines.job
import kotlinx.coroutines.runBlocking
import kotlinx.coroutines.withTimeout
import org.junit.After
import org.junit.Assert.assertEquals
import org.junit.Assert.assertFalse
import org.junit.Assert.assertNull
import org.junit.Assert.assertTrue
import org.junit.Rule
import org.junit.Test
import org.junit.rules.TemporaryFolder
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner
import org.robolectric.RuntimeEnvironment
import org.robolectric.annotation.Config

/** The preference-backed core controllers over a real DataStore file. */
@RunWith(RobolectricTestRunner::class)
@Config(application = android.app.Application::class)
class CoreControllersTest {
    @get:Rule val folder = TemporaryFolder()

    /** One "process": a DataStore on [dir] and the app scope controllers run in. */
    private class Store(dir: File) {
        // DataStore does its work on this scope. Cancelling the scope releases the file, and a
        // second DataStore on the same file in one process needs that release.
        val dataStoreScope = CoroutineScope(SupervisorJob() + Dispatchers.IO)
        // Controllers launch their collectors here. Keeping this apart from the DataStore scope
        // lets close stop the controllers first.
        val appScope = CoroutineScope(SupervisorJob() + Dispatchers.Default)
        val prefs = AppPreferences(
            PreferenceDataStoreFactory.create(scope = dataStoreScope) { File(dir, "soar.preferences_pb") },
        )

        // Cancels and waits for the controllers before the DataStore, so nothing still reads or
        // writes prefs while the store shuts down.
        suspend fun close() {
            appScope.coroutineContext.job.cancelAndJoin()
            dataStoreScope.coroutineContext.job.cancelAndJoin()
        }
    }

    private val stores = mutableListOf<Store>()
    private val context get() = RuntimeEnvironment.getApplication()

    /**
     * Every open defaults to the same folder.root, so a second open in one test reads the file the
     * first one wrote.
     */
    private fun open(dir: File = folder.root) = Store(dir).also { stores += it }

    /**
     * StateFlow.first checks the current value first, so this returns at once when the predicate
     * already holds. The 5 second timeout turns a state that never arrives into a failure instead
     * of a hang.
     */
    private suspend fun <T> StateFlow<T>.awaitValue(predicate: (T) -> Boolean): T =
        withTimeout(5_000) { first(predicate) }

    @After fun closeStores() = runBlocking { stores.forEach { it.close() } }

    @Test
    fun updateGateForcesBelowMinimumAndOffersSoftUpdateUntilThatVersionIsDismissed() = runBlocking<Unit> {
        val store = open()
        val controller = UpdateController(context, store.prefs, store.appScope)
        // Expecting ForceUpdate here means AppVersion.current compares below 2.0.0. The message is
        // carried into the state.
        controller.overrideRemoteConfig(RemoteVersionConfig(minVersion = "2.0.0", latestVersion = "2.1.0", message = "m"))
        controller.state.awaitValue { it == UpdateGateState.ForceUpdate("2.0.0", "m") }
        // A dismissed soft update never lifts a forced one.
        controller.dismissSoftUpdate("2.1.0")
        // The dismissal is stored even though the forced state stays.
        assertEquals("2.1.0", store.prefs.dismissedSoftUpdateVersion.first())
        assertEquals(UpdateGateState.ForceUpdate("2.0.0", "m"), controller.state.value)

        // With minVersion equal to the current version nothing is forced. latestVersion 1.1.0 then
        // yields SoftUpdate with a null message, since no message is set.
        controller.overrideRemoteConfig(RemoteVersionConfig(minVersion = AppVersion.current, latestVersion = "1.1.0"))
        controller.state.awaitValue { it == UpdateGateState.SoftUpdate("1.1.0", null) }
        controller.dismissSoftUpdate("1.1.0")
        controller.state.awaitValue { it == UpdateGateState.Idle }
        // A newer release prompts again after the dismissal.
        controller.overrideRemoteConfig(RemoteVersionConfig(latestVersion = "1.2.0"))
        controller.state.awaitValue { it == UpdateGateState.SoftUpdate("1.2.0", null) }
        // A blank minVersion forces nothing, and a latestVersion equal to the current one offers
        // nothing, so the gate returns to Idle.
        controller.overrideRemoteConfig(RemoteVersionConfig(minVersion = " ", latestVersion = AppVersion.current))
        controller.state.awaitValue { it == UpdateGateState.Idle }
    }

    @Test
    fun ratingAsksAfterThreeActionsOnANewVersionAtMostEveryNinetyDays() = runBlocking<Unit> {
        val prefs = open().prefs
        val rating = RatingController(context, prefs)
        // Swaps the backing field of the lazy reviewManager for a ready lazyOf(FakeReviewManager),
        // so the controller's own lazy initializer never runs.
        RatingController::class.java.getDeclaredField("reviewManager\$delegate")
            .apply { isAccessible = true }
            .set(rating, lazyOf(FakeReviewManager(context)))
        val activity = Activity()
        val day = 24 * 60 * 60 * 1000L

        // Trace: actions one and two leave the count at 2 without prompting. The third returns
        // true, resets the count to 0 and records the current version.
        assertFalse(rating.recordTrigger(activity, "one"))
        assertFalse(rating.recordTrigger(activity, "two"))
        assertEquals(2, prefs.ratingActionCount.first())
        assertTrue(rating.recordTrigger(activity, "three"))
        assertEquals(0, prefs.ratingActionCount.first())
        assertEquals(AppVersion.current, prefs.ratingLastPromptedVersion.first())

        // The same version is never asked twice, however long ago and however many actions.
        prefs.setRatingLastPromptedAt(System.currentTimeMillis() - 365 * day)
        repeat(3) { assertFalse(rating.recordTrigger(activity, "again")) }
        // A new version still waits for 90 days since the last prompt.
        prefs.setRatingLastPromptedVersion("0.9.0")
        // 89 days is inside the 90-day gap, so the prompt is held back even though the last
        // prompted version now differs.
        prefs.setRatingLastPromptedAt(System.currentTimeMillis() - 89 * day)
        assertFalse(rating.recordTrigger(activity, "too soon"))
        // Three "again" calls plus "too soon" give 4, so blocked triggers still add to the count.
        assertEquals(4, prefs.ratingActionCount.first())
        // At 91 days with a count of 4, the prompt fires and the count resets.
        prefs.setRatingLastPromptedAt(System.currentTimeMillis() - 91 * day)
        assertTrue(rating.recordTrigger(activity, "due"))
        assertEquals(0, prefs.ratingActionCount.first())
    }

    @Test
    fun consentHoldsOnlyForTheCurrentVersionAndResetRearmsIt() = runBlocking<Unit> {
        val store = open()
        val prefs = store.prefs
        // This is written before the controller exists, so the controller must load it from
        // storage rather than see it as a live change.
        prefs.setAcceptedLegalVersion("2000-01-01")
        val consent = ConsentController(prefs, store.appScope)
        consent.acceptedVersion.awaitValue { it == "2000-01-01" }
        // Once the stored value has been read, the controller reports itself hydrated. An older
        // accepted version does not count as current.
        assertTrue(consent.isHydrated.value)
        assertFalse(consent.hasAcceptedCurrent.value)

        consent.acceptCurrentVersion()
        consent.hasAcceptedCurrent.awaitValue { it }
        assertEquals(LEGAL_VERSION, prefs.acceptedLegalVersion.first())
        consent.resetConsent()
        consent.hasAcceptedCurrent.awaitValue { !it }
        // Resetting clears the accepted version to null, not just the current-version flag.
        assertNull(consent.acceptedVersion.value)
    }

    @Test
    fun themeAndLanguageChoicesSurviveARestart() = runBlocking<Unit> {
        val first = open()
        val theme = ThemeController(first.prefs, first.appScope)
        assertFalse(theme.dynamicColorEnabled.value)
        theme.setTheme(AppTheme.Dark)
        theme.selectedTheme.awaitValue { it == AppTheme.Dark }
        // This is written straight to prefs, not through the controller, yet the controller's flow
        // still picks it up.
        first.prefs.setDynamicColorEnabled(true)
        theme.dynamicColorEnabled.awaitValue { it }
        LocaleController(first.prefs, first.appScope).setLanguage(AppLanguage.Chinese)
        // The first Store is closed before the second open, so only one DataStore holds the file
        // at a time.
        first.close()

        val second = open()
        ThemeController(second.prefs, second.appScope).run {
            selectedTheme.awaitValue { it == AppTheme.Dark }
            dynamicColorEnabled.awaitValue { it }
        }
        LocaleController(second.prefs, second.appScope).selectedLanguage.awaitValue { it == AppLanguage.Chinese }
        // The persisted tags are the strings dark and zh, which is what a later launch reads back.
        assertEquals("dark", second.prefs.themeTag.first())
        assertEquals("zh", second.prefs.languageTag.first())
    }
}
