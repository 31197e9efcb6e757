/*
 * Unit-tests the manage screen's pure resolvers for status, expiry and management action, without
 * Android. The backend SubscriptionSnapshot comes from a helper with a fixed product and period
 * end, and store snapshots are copies of one base, so each case changes only the fields it names.
 * Tables of input-to-expected pairs pass the input's toString as the assertion message, so a
 * failing row identifies itself.
 */
package com.garsavik.kotlin.feature.paywall

import com.garsavik.kotlin.core.purchases.EntitlementSnapshot
import com.garsavik.kotlin.domain.model.SubscriptionManagementAction.OpenPlayStore
import com.garsavik.kotlin.domain.model.SubscriptionManagementAction.OpenUrl
import com.garsavik.kotlin.domain.model.SubscriptionManagementAction.Unavailable
import com.garsavik.kotlin.domain.model.SubscriptionProductType
import com.garsavik.kotlin.domain.model.SubscriptionProvider
import com.garsavik.kotlin.domain.model.SubscriptionSnapshot
import com.garsavik.kotlin.domain.model.SubscriptionStatus
import com.garsavik.kotlin.feature.paywall.ManageSubscriptionStatus.Active
import com.garsavik.kotlin.feature.paywall.ManageSubscriptionStatus.Expired
import com.garsavik.kotlin.feature.paywall.ManageSubscriptionStatus.Grace
import com.garsavik.kotlin.feature.paywall.ManageSubscriptionStatus.Lifetime
import com.garsavik.kotlin.feature.paywall.ManageSubscriptionStatus.None
import com.garsavik.kotlin.feature.paywall.ManageSubscriptionStatus.Trialing
import com.garsavik.kotlin.feature.paywall.ManageSubscriptionStatus.WillCancel
import java.time.Instant
import java.util.Date
import org.junit.Assert.assertEquals
import org.junit.Test

/** The manage screen's status, expiry and management-action resolvers. */
class SubscriptionResolversTest {
    private val empty = EntitlementSnapshot.Empty
    /**
     * An active, renewing store snapshot that expires 5000 ms after the epoch, so an expiry taken
     * from it is easy to tell apart from the backend period end.
     */
    private val store = empty.copy(isActive = true, willRenew = true, expiresAt = Date(5_000), productIdentifier = "pro_m")

    /**
     * Defaults to an entitled monthly row, so most cases vary only the status.
     */
    private fun backend(status: SubscriptionStatus, entitled: Boolean = true, type: SubscriptionProductType = SubscriptionProductType.Month) =
        SubscriptionSnapshot(productId = "pro_year", productType = type, status = status, periodEnd = "2031-01-02T03:04:05Z", isEntitled = entitled)

    @Test
    fun `backend subscription decides the status before the store snapshot`() {
        // A OneTime product gives Lifetime even while Active. Canceled splits on isEntitled:
        // WillCancel while entitled, Expired once not. Unpaid gives Grace and Unknown falls to
        // Expired. The active store snapshot never overrides a backend row.
        val cases = listOf(
            backend(SubscriptionStatus.Active, type = SubscriptionProductType.OneTime) to Lifetime,
            backend(SubscriptionStatus.Trialing) to Trialing,
            backend(SubscriptionStatus.Active) to Active,
            backend(SubscriptionStatus.Canceled) to WillCancel,
            backend(SubscriptionStatus.Canceled, entitled = false) to Expired,
            backend(SubscriptionStatus.Unpaid) to Grace,
            backend(SubscriptionStatus.Expired) to Expired,
            backend(SubscriptionStatus.Unknown) to Expired,
        )
        cases.forEach { (subscription, expected) -> assertEquals(subscription.toString(), expected, resolveManageStatus(subscription, store)) }
    }

    @Test
    fun `store snapshot decides without a backend subscription`() {
        // Without a backend row, the flags only count on an active snapshot: Empty with isLifetime
        // stays None. Precedence runs lifetime, then grace, then trial, then willRenew false
        // (WillCancel), and a plain active, renewing snapshot gives Active.
        val cases = listOf(
            empty.copy(isLifetime = true) to None,
            store.copy(isLifetime = true, isInGracePeriod = true) to Lifetime,
            store.copy(isInGracePeriod = true, isTrial = true) to Grace,
            store.copy(isTrial = true, willRenew = false) to Trialing,
            store.copy(willRenew = false) to WillCancel,
            store to Active,
        )
        cases.forEach { (snapshot, expected) -> assertEquals(snapshot.toString(), expected, resolveManageStatus(null, snapshot)) }
    }

    @Test
    fun `expiry comes from the period end, else from the store`() {
        assertEquals(Date.from(Instant.parse("2031-01-02T03:04:05Z")), resolveExpiresAt(backend(SubscriptionStatus.Active), store))
        // An unparseable periodEnd yields null rather than falling back to the store's expiry.
        assertEquals(null, resolveExpiresAt(backend(SubscriptionStatus.Active).copy(periodEnd = "soon"), store))
        // A OneTime product ignores the period end and takes the store's expiry.
        assertEquals(Date(5_000), resolveExpiresAt(backend(SubscriptionStatus.Active, type = SubscriptionProductType.OneTime), store))
        assertEquals(Date(5_000), resolveExpiresAt(null, store))
    }

    @Test
    fun `management action by provider`() {
        // The provider decides which URL may be used. Stripe takes only the portal URL, and the
        // other web provider without a portal is Unavailable. AppStore needs the store URL even
        // when a portal exists. PlayStore prefers the store URL, else OpenPlayStore with the
        // product id, which may be null. With no provider, only the store URL counts. Unknown acts
        // like PlayStore, and with nothing given the result is Unavailable.
        assertEquals(OpenUrl("https://portal"), resolveManagementAction(SubscriptionProvider.Stripe, "https://portal", "https://store", "p"))
        assertEquals(Unavailable, resolveManagementAction(SubscriptionProvider.Creem, null, "https://store", "p"))
        assertEquals(Unavailable, resolveManagementAction(SubscriptionProvider.AppStore, "https://portal", null, "p"))
        assertEquals(OpenUrl("https://store"), resolveManagementAction(SubscriptionProvider.PlayStore, null, "https://store", "p"))
        assertEquals(OpenPlayStore("p"), resolveManagementAction(SubscriptionProvider.PlayStore, null, null, "p"))
        assertEquals(OpenPlayStore(null), resolveManagementAction(SubscriptionProvider.PlayStore, null, null, null))
        assertEquals(OpenUrl("https://store"), resolveManagementAction(null, null, "https://store", "p"))
        assertEquals(OpenPlayStore("p"), resolveManagementAction(SubscriptionProvider.Unknown, null, null, "p"))
        assertEquals(Unavailable, resolveManagementAction(null, null, null, null))
    }
}
