/*
 * Checks the consent gate and the legal index screen in compose. The gate test builds a real
 * AppPreferences over a DataStore file and a ConsentController on an IO scope. It confirms that
 * documents open inside the gate, that the wrapped content stays hidden until Accept, and that the
 * content appears afterwards. The index test only records which document ids its rows report.
 */
package com.garsavik.kotlin.feature.legal

import android.app.Application
import androidx.compose.material3.Text
import androidx.compose.ui.test.onNodeWithContentDescription
import androidx.compose.ui.test.onNodeWithText
import androidx.compose.ui.test.performClick
import androidx.compose.ui.test.performScrollTo
import androidx.datastore.preferences.core.PreferenceDataStoreFactory
import androidx.test.core.app.ApplicationProvider
import com.garsavik.kotlin.core.legal.ConsentController
import com.garsavik.kotlin.core.legal.LegalDocId
import com.garsavik.kotlin.data.local.AppPreferences
import com.garsavik.kotlin.feature.FeatureComposeRule
import java.io.File
import kotlinx.coroutines.CoroutineScope
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.SupervisorJob
import kotlinx.coroutines.cancel
import org.junit.After
import org.junit.Assert.assertEquals
import org.junit.Rule
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner
import org.robolectric.annotation.Config

@RunWith(RobolectricTestRunner::class)
@Config(application = Application::class)
class ConsentGateTest {
    @get:Rule val compose = FeatureComposeRule.create()
    /**
     * Runs DataStore and the controller off the main thread. It is cancelled after each test, so
     * no work outlives the test.
     */
    private val scope = CoroutineScope(SupervisorJob() + Dispatchers.IO)

    @After fun stop() = scope.cancel()

    @Test
    fun documentsOpenInPlaceAndAcceptingShowsTheApp() {
        // The DataStore file sits in the Robolectric application's files directory.
        val file = File(ApplicationProvider.getApplicationContext<Application>().filesDir, "consent.preferences_pb")
        val preferences = AppPreferences(PreferenceDataStoreFactory.create(scope = scope) { file })
        val controller = ConsentController(preferences, scope)
        compose.setContent { ConsentGate(consentController = controller) { Text("App content") } }

        // The gate reads stored consent before showing, so its title is polled rather than
        // asserted at once.
        compose.waitUntil(5_000) { compose.onAllNodes(hasTextNode("Before you start")).fetchSemanticsNodes().isNotEmpty() }
        compose.onNodeWithText("Privacy Policy").performClick()
        compose.onNodeWithText("This policy explains what data we collect and how we use it.").assertExists()
        // performScrollTo fails if the node is absent, so this checks that the document's final
        // line is present and can be reached.
        compose.onNodeWithText("Last updated: 2026-04-30").performScrollTo()
        compose.onNodeWithContentDescription("Back").performClick()
        // Back from the document must return to the gate, which still hides the content.
        compose.onNodeWithText("App content").assertDoesNotExist()

        compose.onNodeWithText("Accept").performClick()
        // Acceptance is saved through preferences asynchronously, so the content is awaited rather
        // than asserted.
        compose.waitUntil(5_000) { compose.onAllNodes(hasTextNode("App content")).fetchSemanticsNodes().isNotEmpty() }
    }

    @Test
    fun legalIndexOpensEachDocumentAndShowsTheAcceptedVersion() {
        val opened = mutableListOf<LegalDocId>()
        // The callbacks only record the id; no navigation happens.
        compose.setContent { LegalIndexScreen(acceptedVersion = "2026-04-30", onBack = {}, onOpenDocument = { opened += it }) }

        listOf("Terms of Service", "Privacy Policy", "End User License Agreement").forEach {
            compose.onNodeWithText(it).performClick()
        }
        compose.onNodeWithText("Accepted version: 2026-04-30").assertExists()
        // The rows must map to these ids, in the order they were tapped.
        assertEquals(listOf(LegalDocId.Terms, LegalDocId.Privacy, LegalDocId.Eula), opened)
    }

    private fun hasTextNode(text: String) = androidx.compose.ui.test.hasText(text)
}
