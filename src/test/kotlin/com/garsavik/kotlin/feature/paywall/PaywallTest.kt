/*
 * Exercises the paywall, manage-subscription, premium-gate and redeem-code screens against
 * ShellStandIn's backend, with real controllers built for each signed-up account. A test signs up
 * first, so the entitlement and purchases controllers read that account's session. It then renders
 * a route through the Compose rule, waits with awaitMain until both the UI text and the controller
 * state settle, and asserts on the view model's uiState. Subscription rows are inserted on the
 * server side and picked up through reload or refresh. Outgoing ACTION_VIEW intents are read back
 * from Robolectric's queue of started activities.
 */
package com.garsavik.kotlin.feature.paywall

import android.app.Application
import android.content.Intent
import androidx.compose.material3.Text
import androidx.compose.ui.test.hasContentDescription
import androidx.compose.ui.test.hasSetTextAction
import androidx.compose.ui.test.hasText
import androidx.compose.ui.test.performClick
import androidx.compose.ui.test.performImeAction
import androidx.compose.ui.test.performTextInput
import androidx.test.core.app.ApplicationProvider
import com.garsavik.kotlin.R
import com.garsavik.kotlin.core.analytics.AnalyticsController
import com.garsavik.kotlin.core.purchases.EntitlementController
import com.garsavik.kotlin.core.purchases.EntitlementState
import com.garsavik.kotlin.core.purchases.PremiumGate
import com.garsavik.kotlin.core.purchases.PremiumGateViewModel
import com.garsavik.kotlin.core.purchases.PurchasesController
import com.garsavik.kotlin.data.backend.supabase.repository.SupabaseSubscriptionRepository
import com.garsavik.kotlin.domain.model.SubscriptionManagementAction
import com.garsavik.kotlin.feature.FeatureComposeRule
import com.garsavik.kotlin.feature.ShellStandIn
import com.garsavik.kotlin.feature.awaitMain
import java.text.DateFormat
import java.time.Instant
import java.time.temporal.ChronoUnit
import java.util.Date
import kotlinx.coroutines.runBlocking
import kotlinx.serialization.json.buildJsonObject
import kotlinx.serialization.json.put
import org.junit.Assert.assertEquals
import org.junit.Assert.assertFalse
import org.junit.Assert.assertTrue
import org.junit.Rule
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner
import org.robolectric.Shadows.shadowOf
import org.robolectric.annotation.Config

/**
 * Paywall, manage subscription and redeem code with the purchase check in force: no RevenueCat key, so
 * premium comes only from the Supabase stand-in's subscription row, which only a test's own call adds.
 */
@RunWith(RobolectricTestRunner::class)
@Config(application = Application::class)
class PaywallTest {
    @get:Rule val backend = ShellStandIn()
    /**
     * order = 1 puts the Compose rule inside ShellStandIn, which keeps JUnit's default order, so
     * the backend is ready before any content composes and is torn down after it.
     */
    @get:Rule(order = 1) val compose = FeatureComposeRule.create()

    private val app: Application get() = ApplicationProvider.getApplicationContext()
    /**
     * These labels are what restore and purchaseSelected receive; the unconfigured message awaited
     * below is not among them, so that text reaches the screen by another path.
     */
    private val messages = PaywallMessages("restore empty", "already subscribed", "sign in first", "other account")
    /**
     * Thirty days ahead keeps an active row inside its period. Truncating to whole seconds keeps
     * the period_end string and the Date the tests expect identical, with no sub-second part to
     * lose on the way through the backend.
     */
    private val periodEnd = Instant.now().plus(30, ChronoUnit.DAYS).truncatedTo(ChronoUnit.SECONDS)
    private lateinit var entitlement: EntitlementController
    private lateinit var purchases: PurchasesController

    /**
     * entitlement and purchases are lateinit and built only here, because they take the repository
     * and current-user flow of the account just signed up; a test must call this before touching
     * either.
     */
    private fun signUp(email: String) {
        backend.signUp(email)
        entitlement = EntitlementController(SupabaseSubscriptionRepository(backend.client, backend.currentUser), backend.session.currentUser, backend.scope)
        purchases = PurchasesController(app, backend.scope, backend.session, entitlement)
    }

    /**
     * Builds a yearly play_store row whose period runs 335 days up to periodEnd; with periodEnd 30
     * days from now, period_start falls 305 days ago.
     */
    private fun addSubscription(email: String, status: String) =
        backend.server.addSubscription(email, buildJsonObject {
            put("product_id", "pro_year")
            put("product_type", "year")
            put("provider", "play_store")
            put("status", status)
            put("period_start", periodEnd.minus(335, ChronoUnit.DAYS).toString())
            put("period_end", periodEnd.toString())
        })

    private fun text(id: Int, vararg args: Any) = app.getString(id, *args)

    /**
     * onAllNodes with an emptiness check returns false instead of failing when nothing matches, so
     * it can be polled inside awaitMain.
     */
    private fun shows(text: String) = compose.onAllNodes(hasText(text)).fetchSemanticsNodes().isNotEmpty()

    /**
     * Drains every activity queued on the shadow application and keeps only ACTION_VIEW data
     * strings; the queue is consumed, so a later call sees only intents started since.
     */
    private fun viewed() = generateSequence { shadowOf(app).nextStartedActivity }.filter { it.action == Intent.ACTION_VIEW }.map { it.dataString }.toList()

    @Test
    fun `paywall is unavailable without the key, restore and purchase report it, closes, and the backend row unlocks premium`() {
        signUp("ann@example.com")
        val viewModel = PaywallViewModel(purchases, entitlement, AnalyticsController(app, backend.session, backend.scope))
        var closed = 0
        compose.setContent { PaywallRoute(onClose = { closed++ }, onRedeemCode = {}, viewModel = viewModel) }
        // Waiting for Loaded as well as the text keeps the isEntitled check below from reading a
        // state that has not finished loading.
        awaitMain(compose) { shows(text(R.string.paywall_unavailable)) && entitlement.state.value is EntitlementState.Loaded }
        with(viewModel.uiState.value) {
            assertTrue(isReady)
            assertFalse(isConfigured || isEntitled)
            assertTrue(packages.isEmpty())
        }

        viewModel.restore(messages)
        awaitMain(compose) { !viewModel.uiState.value.isRestoring && shows("In-app purchases are not configured for this build.") }
        viewModel.purchaseSelected(null, messages) // nothing offered, nothing selected: no purchase starts
        assertFalse(viewModel.uiState.value.isPurchasing)
        // The close button has no text, so it is found by its content description.
        compose.onNode(hasContentDescription(text(R.string.onboarding_close))).performClick()
        assertEquals(1, closed)

        addSubscription("ann@example.com", "active")
        // reload makes the view model fetch again, and the newly added active row turns the screen
        // to the owned title.
        viewModel.reload()
        awaitMain(compose) { shows(text(R.string.paywall_owned_title)) }
        assertTrue(viewModel.uiState.value.isEntitled)
        assertFalse(viewModel.uiState.value.isReloading)
    }

    @Test
    fun `manage subscription without a row offers the upgrade and reports restore as unavailable`() {
        signUp("ann@example.com")
        // The view model gets its own repository instance, bound to the same client and user as
        // the entitlement's.
        val viewModel = ManageSubscriptionViewModel(purchases, SupabaseSubscriptionRepository(backend.client, backend.currentUser), entitlement)
        var upgrades = 0
        compose.setContent { ManageSubscriptionRoute(onBack = {}, onUpgrade = { upgrades++ }, onRedeemCode = {}, viewModel = viewModel) }
        awaitMain(compose) { shows(text(R.string.subscription_none)) && entitlement.state.value is EntitlementState.Loaded }
        assertEquals(ManageSubscriptionStatus.None, viewModel.uiState.value.status)
        assertFalse(viewModel.uiState.value.isConfigured)
        compose.onNode(hasText(text(R.string.subscription_upgrade))).performClick()
        assertEquals(1, upgrades)

        // Restore from this screen ends in the same unconfigured message as the paywall's restore.
        compose.onNode(hasText(text(R.string.paywall_restore))).performClick()
        awaitMain(compose) { shows("In-app purchases are not configured for this build.") }
    }

    @Test
    fun `manage subscription shows an active row with its renewal date and opens Play to manage it`() {
        signUp("ann@example.com")
        addSubscription("ann@example.com", "active")
        val viewModel = ManageSubscriptionViewModel(purchases, SupabaseSubscriptionRepository(backend.client, backend.currentUser), entitlement)
        compose.setContent { ManageSubscriptionRoute(onBack = {}, onUpgrade = {}, onRedeemCode = {}, viewModel = viewModel) }
        // The screen formats the row's period end in the default locale's MEDIUM date style, so
        // the wait must build the same string to match it.
        val date = DateFormat.getDateInstance(DateFormat.MEDIUM).format(Date.from(periodEnd))
        awaitMain(compose) { shows(text(R.string.subscription_renews_on, date)) }
        with(viewModel.uiState.value) {
            assertEquals(ManageSubscriptionStatus.Active, status)
            assertEquals(Date.from(periodEnd), expiresAt)
            // OpenPlayStore carries the row's product_id, which the tap below turns into the sku
            // of the Play subscriptions page it opens.
            assertEquals(SubscriptionManagementAction.OpenPlayStore("pro_year"), managementAction)
        }
        compose.onNode(hasText(text(R.string.subscription_manage_on_google))).performClick()
        assertEquals(listOf("https://play.google.com/store/account/subscriptions?sku=pro_year"), viewed())
    }

    @Test
    fun `manage subscription shows a cancelled row as ending on its period end`() {
        signUp("bo@example.com")
        // A canceled row whose period_end is still in the future leads to WillCancel, dated at
        // that period end.
        addSubscription("bo@example.com", "canceled")
        val viewModel = ManageSubscriptionViewModel(purchases, SupabaseSubscriptionRepository(backend.client, backend.currentUser), entitlement)
        compose.setContent { ManageSubscriptionRoute(onBack = {}, onUpgrade = {}, onRedeemCode = {}, viewModel = viewModel) }
        val date = DateFormat.getDateInstance(DateFormat.MEDIUM).format(Date.from(periodEnd))
        awaitMain(compose) { shows(text(R.string.subscription_will_cancel, date)) }
        assertTrue(shows(text(R.string.subscription_will_not_renew)))
        assertEquals(ManageSubscriptionStatus.WillCancel, viewModel.uiState.value.status)
    }

    @Test
    fun `the premium gate shows a locked card with an upgrade until the backend row, then the content`() {
        signUp("ann@example.com")
        val gate = PremiumGateViewModel(entitlement)
        var upgrades = 0
        compose.setContent { PremiumGate(onUpgradeTap = { upgrades++ }, title = "Guides", viewModel = gate) { Text("Premium section") } }
        // The gate is driven by calling refresh on the controller directly; with no row, the first
        // refresh leads to the locked card that names the title.
        runBlocking { entitlement.refresh() }
        awaitMain(compose) { shows(text(R.string.premium_locked_subtitle, "Guides")) }
        compose.onNode(hasText(text(R.string.premium_upgrade_action))).performClick()
        assertEquals(1, upgrades)
        // While locked, the gated child content is not shown.
        assertFalse(shows("Premium section"))

        addSubscription("ann@example.com", "active")
        runBlocking { entitlement.refresh() }
        awaitMain(compose) { shows("Premium section") }
    }

    @Test
    fun `redeem code asks for a code, then opens the store's redeem page and closes`() {
        var closed = 0
        // No sign-up is needed here, since RedeemCodeScreen takes only onClose.
        compose.setContent { RedeemCodeScreen(onClose = { closed++ }) }
        compose.onNode(hasText(text(R.string.redeem_android_button))).performClick()
        // Submitting an empty field shows the missing-code error and opens nothing.
        awaitMain(compose) { shows(text(R.string.redeem_missing_code)) }
        assertEquals(emptyList<String>(), viewed())
        assertEquals(0, closed)

        // The input is trimmed and upper-cased, then URL-encoded: " ab c&d " becomes AB C&D, the
        // inner space becomes %20 and & becomes %26, giving code=AB%20C%26D.
        compose.onNode(hasSetTextAction()).performTextInput(" ab c&d ")
        compose.onNode(hasSetTextAction()).performImeAction() // keyboard Done, like the button
        assertEquals(listOf("https://play.google.com/redeem?code=AB%20C%26D"), viewed())
        assertEquals(1, closed)
    }
}
