/*
 * Merges purchase-SDK readiness and customer info, the backend entitlement state, the sync state
 * and a private local state into one screen StateFlow for managing a subscription. Status, expiry
 * date and management action come from the top-level resolver functions, which prefer the backend
 * subscription and fall back to the store "pro" entitlement snapshot. At start it refreshes
 * entitlements and keeps a portal URL in local state while the provider is a web one. restore,
 * retrySync and consumeToast only launch work or edit local state, and uiState picks the changes
 * up through combine.
 */
package com.garsavik.kotlin.feature.paywall

import androidx.lifecycle.ViewModel
import androidx.lifecycle.viewModelScope
import com.garsavik.kotlin.core.purchases.EntitlementController
import com.garsavik.kotlin.core.purchases.EntitlementSnapshot
import com.garsavik.kotlin.core.purchases.EntitlementState
import com.garsavik.kotlin.core.purchases.EntitlementSyncState
import com.garsavik.kotlin.core.purchases.PurchasesController
import com.garsavik.kotlin.core.purchases.RestoreOutcome
import com.garsavik.kotlin.core.purchases.entitlementSnapshot
import com.garsavik.kotlin.core.result.AppResult
import com.garsavik.kotlin.domain.service.SubscriptionRepository
import dagger.hilt.android.lifecycle.HiltViewModel
import javax.inject.Inject
import kotlinx.coroutines.flow.MutableStateFlow
import kotlinx.coroutines.flow.SharingStarted
import kotlinx.coroutines.flow.StateFlow
import kotlinx.coroutines.flow.combine
import kotlinx.coroutines.flow.distinctUntilChanged
import kotlinx.coroutines.flow.map
import kotlinx.coroutines.flow.stateIn
import kotlinx.coroutines.flow.update
import kotlinx.coroutines.launch
import com.garsavik.kotlin.domain.model.SubscriptionManagementAction
import com.garsavik.kotlin.domain.model.SubscriptionProductType
import com.garsavik.kotlin.domain.model.SubscriptionProvider
import com.garsavik.kotlin.domain.model.SubscriptionSnapshot
import com.garsavik.kotlin.domain.model.SubscriptionStatus
import java.time.Instant
import java.util.Date

@HiltViewModel
class ManageSubscriptionViewModel
    @Inject
    constructor(
        private val controller: PurchasesController,
        private val subscriptions: SubscriptionRepository,
        private val entitlementController: EntitlementController,
    ) : ViewModel() {
        // Holds portalUrl, isRestoring and toast, the only state this ViewModel writes itself;
        // each update re-emits uiState.
        private val local = MutableStateFlow(ManageLocalState())

        // stateIn keeps the upstream running for 5 seconds after the last collector leaves, so a
        // short gap does not restart it; before the first combined value, collectors see the
        // default ManageSubscriptionUiState().
        val uiState: StateFlow<ManageSubscriptionUiState> =
            combine(
                controller.isReady,
                controller.customerInfo,
                entitlementController.state,
                entitlementController.syncState,
                local,
            ) { ready, customerInfo, state, syncState, local ->
                val subscription = (state as? EntitlementState.Loaded)?.subscription
                // With null customerInfo or no "pro" entitlement, EntitlementSnapshot.Empty is
                // used, so the resolvers always get a non-null snapshot.
                val entitlement =
                    customerInfo?.entitlementSnapshot("pro")
                        ?: EntitlementSnapshot.Empty
                // isConfigured is read from controller on each emission rather than observed, so a
                // change to it shows only once one of the five combined flows emits.
                ManageSubscriptionUiState(
                    isReady = ready,
                    isConfigured = controller.isConfigured,
                    status = resolveManageStatus(subscription, entitlement),
                    subscription = subscription,
                    expiresAt = resolveExpiresAt(subscription, entitlement),
                    managementAction =
                        resolveManagementAction(
                            provider = subscription?.provider,
                            portalUrl = local.portalUrl,
                            storeManagementUrl = customerInfo?.managementURL?.toString(),
                            productId = subscription?.productId ?: entitlement.productIdentifier,
                        ),
                    isSyncPending = syncState == EntitlementSyncState.Pending,
                    isRestoring = local.isRestoring,
                    toast = local.toast,
                )
            }.stateIn(
                viewModelScope,
                SharingStarted.WhileSubscribed(5_000),
                ManageSubscriptionUiState(),
            )

        init {
            // Runs in its own coroutine so the portal collector below starts without waiting for
            // the refresh.
            viewModelScope.launch { entitlementController.refresh() }
            // Keeps the web portal URL in step with the current subscription provider.
            viewModelScope.launch {
                // distinctUntilChanged makes createManagementUrl run only when the provider itself
                // changes, not on every new Loaded state with the same provider.
                entitlementController.state
                    .map { state -> (state as? EntitlementState.Loaded)?.subscription?.provider }
                    .distinctUntilChanged()
                    .collect { provider ->
                        if (provider == null || !provider.isWebProvider()) {
                            // Clears an earlier URL so moving from a web provider to a store
                            // provider or to no subscription leaves no old portal link.
                            local.update { it.copy(portalUrl = null) }
                            return@collect
                        }
                        // On failure portalUrl becomes null, and resolveManagementAction then
                        // gives Unavailable for the web providers.
                        when (val result = subscriptions.createManagementUrl()) {
                            is AppResult.Success -> local.update { it.copy(portalUrl = result.data) }
                            is AppResult.Failure -> local.update { it.copy(portalUrl = null) }
                        }
                    }
            }
        }

        fun restore(
            messages: PaywallMessages,
            successMessage: String,
        ) {
            // Ignores calls while a restore is running; isRestoring is set before launching so
            // uiState shows progress at once.
            if (local.value.isRestoring) return
            local.update { it.copy(isRestoring = true) }
            viewModelScope.launch {
                val message =
                    when (val outcome = controller.restorePurchases()) {
                        is RestoreOutcome.Success ->
                            if (outcome.customerInfo.entitlements.active.containsKey("pro")) {
                                successMessage
                            } else {
                                messages.restoreEmpty
                            }
                        RestoreOutcome.RequiresSignIn -> messages.requiresSignIn
                        RestoreOutcome.AccountConflict -> messages.accountConflict
                        is RestoreOutcome.Failure -> outcome.error.message
                    }
                // Clearing isRestoring and setting the toast in one update means the UI never sees
                // one change without the other.
                local.update { it.copy(isRestoring = false, toast = message) }
            }
        }

        fun retrySync() {
            // isSyncPending in uiState follows the syncState this polling drives.
            viewModelScope.launch { entitlementController.pollAfterPurchase() }
        }

        // The UI calls this after showing the toast so the same message is not shown again on the
        // next emission.
        fun consumeToast() = local.update { it.copy(toast = null) }
    }

/**
 * Has to agree with the web branch of resolveManagementAction; the when has no else, so a new
 * provider value fails to compile until it is placed here.
 */
private fun SubscriptionProvider.isWebProvider(): Boolean =
    when (this) {
        SubscriptionProvider.Zpay,
        SubscriptionProvider.Creem,
        SubscriptionProvider.Stripe,
        SubscriptionProvider.Polar,
        -> true
        SubscriptionProvider.AppStore,
        SubscriptionProvider.PlayStore,
        SubscriptionProvider.Unknown,
        -> false
    }

/**
 * The backend subscription decides whenever it is present; the store snapshot is only read when
 * subscription is null.
 */
fun resolveManageStatus(
    subscription: SubscriptionSnapshot?,
    storeSnapshot: EntitlementSnapshot,
): ManageSubscriptionStatus {
    // Canceled while still entitled (isEntitled) counts as WillCancel; only without entitlement is it Expired.
    if (subscription != null) {
        return when {
            // Checked first, so an entitled OneTime product is Lifetime whatever its status.
            subscription.productType == SubscriptionProductType.OneTime && subscription.isEntitled -> ManageSubscriptionStatus.Lifetime
            subscription.status == SubscriptionStatus.Trialing -> ManageSubscriptionStatus.Trialing
            subscription.status == SubscriptionStatus.Active -> ManageSubscriptionStatus.Active
            subscription.status == SubscriptionStatus.Canceled ->
                if (subscription.isEntitled) ManageSubscriptionStatus.WillCancel else ManageSubscriptionStatus.Expired
            // Unpaid is treated as a grace period, not as expired.
            subscription.status == SubscriptionStatus.Unpaid -> ManageSubscriptionStatus.Grace
            subscription.status == SubscriptionStatus.Expired -> ManageSubscriptionStatus.Expired
            else -> ManageSubscriptionStatus.Expired
        }
    }

    // An inactive store entitlement means None, so a user with neither source shows no plan.
    if (!storeSnapshot.isActive) return ManageSubscriptionStatus.None
    // Order matters: an active trial that will not renew gives Trialing, because isTrial is
    // checked before willRenew.
    return when {
        storeSnapshot.isLifetime -> ManageSubscriptionStatus.Lifetime
        storeSnapshot.isInGracePeriod -> ManageSubscriptionStatus.Grace
        storeSnapshot.isTrial -> ManageSubscriptionStatus.Trialing
        !storeSnapshot.willRenew -> ManageSubscriptionStatus.WillCancel
        else -> ManageSubscriptionStatus.Active
    }
}

/**
 * For a recurring backend subscription, periodEnd is parsed with Instant.parse; text it cannot
 * parse gives null instead of throwing.
 */
fun resolveExpiresAt(
    subscription: SubscriptionSnapshot?,
    storeSnapshot: EntitlementSnapshot,
): Date? {
    // A OneTime backend product falls through to the store snapshot's expiresAt, which can also be
    // null.
    return if (subscription != null && subscription.productType != SubscriptionProductType.OneTime) {
        subscription.periodEnd?.let { periodEnd ->
            runCatching { Date.from(Instant.parse(periodEnd)) }.getOrNull()
        }
    } else {
        storeSnapshot.expiresAt
    }
}

/**
 * Chooses how the user opens subscription management, by the provider that owns the subscription.
 */
fun resolveManagementAction(
    provider: SubscriptionProvider?,
    portalUrl: String?,
    storeManagementUrl: String?,
    productId: String?,
): SubscriptionManagementAction = when (provider) {
    SubscriptionProvider.Zpay,
    SubscriptionProvider.Creem,
    SubscriptionProvider.Stripe,
    SubscriptionProvider.Polar,
    -> portalUrl?.let { SubscriptionManagementAction.OpenUrl(it) }
        ?: SubscriptionManagementAction.Unavailable
    // The App Store case has no fallback beyond the store URL.
    SubscriptionProvider.AppStore -> storeManagementUrl
        ?.let { SubscriptionManagementAction.OpenUrl(it) }
        ?: SubscriptionManagementAction.Unavailable
    // Falls back to OpenPlayStore even when productId is null.
    SubscriptionProvider.PlayStore -> storeManagementUrl
        ?.let { SubscriptionManagementAction.OpenUrl(it) }
        ?: SubscriptionManagementAction.OpenPlayStore(productId)
    // Unknown or missing provider: store URL first, then a Play Store link by productId, e.g. null
    // URL with productId "pro_monthly" gives OpenPlayStore("pro_monthly").
    SubscriptionProvider.Unknown,
    null,
    -> when {
        storeManagementUrl != null -> SubscriptionManagementAction.OpenUrl(storeManagementUrl)
        productId != null -> SubscriptionManagementAction.OpenPlayStore(productId)
        else -> SubscriptionManagementAction.Unavailable
    }
}
