/*
 * Renders ReferScreen with a real RatingController over a DataStore file in the app's files
 * directory, taps share, and checks both the chooser intent and that the tap was counted as a
 * rating action. The DataStore runs on the test's own IO scope, which is cancelled after each test
 * so its coroutines do not outlive it.
 */
package com.garsavik.kotlin.feature.refer

import android.app.Application
import android.content.Intent
import androidx.compose.ui.test.onNodeWithText
import androidx.compose.ui.test.performClick
import androidx.datastore.preferences.core.PreferenceDataStoreFactory
import androidx.test.core.app.ApplicationProvider
import com.garsavik.kotlin.core.rating.RatingController
import com.garsavik.kotlin.data.local.AppPreferences
import com.garsavik.kotlin.feature.FeatureComposeRule
import java.io.File
import kotlinx.coroutines.CoroutineScope
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.SupervisorJob
import kotlinx.coroutines.cancel
import kotlinx.coroutines.flow.first
import kotlinx.coroutines.runBlocking
import org.junit.After
import org.junit.Assert.assertEquals
import org.junit.Rule
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner
import org.robolectric.Shadows.shadowOf
import org.robolectric.annotation.Config

@RunWith(RobolectricTestRunner::class)
@Config(application = Application::class)
class ReferScreenTest {
    @get:Rule val compose = FeatureComposeRule.create()
    /**
     * The SupervisorJob keeps one failing child from cancelling the whole scope.
     */
    private val scope = CoroutineScope(SupervisorJob() + Dispatchers.IO)

    @After fun stop() = scope.cancel()

    @Test
    fun sharingOpensASendChooserAndCountsARatingTrigger() {
        val app = ApplicationProvider.getApplicationContext<Application>()
        val preferences = AppPreferences(PreferenceDataStoreFactory.create(scope = scope) { File(app.filesDir, "refer.preferences_pb") })
        val ratingController = RatingController(app, preferences)
        compose.setContent { ReferScreen(onBack = {}, ratingController = ratingController) }

        compose.onNodeWithText("Share invite").performClick()

        // Sharing starts a chooser that wraps an ACTION_SEND carrying the localized share message.
        val chooser = shadowOf(compose.activity).nextStartedActivity
        assertEquals(Intent.ACTION_CHOOSER, chooser.action)
        @Suppress("DEPRECATION")
        val send = chooser.getParcelableExtra<Intent>(Intent.EXTRA_INTENT)!!
        assertEquals(Intent.ACTION_SEND, send.action)
        assertEquals(app.getString(com.garsavik.kotlin.R.string.refer_share_message), send.getStringExtra(Intent.EXTRA_TEXT))
        // The count is written asynchronously, so the test polls for up to 5000 ms until it reads
        // 1.
        compose.waitUntil(5_000) { runBlocking { preferences.ratingActionCount.first() } == 1 }
    }
}
