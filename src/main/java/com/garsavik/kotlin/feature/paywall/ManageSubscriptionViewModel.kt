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

@HiltViewModel
class ManageSubscriptionViewModel
    @Inject
    constructor(
        private val controller: PurchasesController,
        private val subscriptions: SubscriptionRepository,
        private val entitlementController: EntitlementController,
    ) : ViewModel() {
        private val local = MutableStateFlow(ManageLocalState())

        // combine emits only after all five flows have emitted. Until then, and before any
        // collector, the default state is shown. WhileSubscribed(5_000) keeps the upstream running
        // for 5 seconds after the last collector leaves, so a brief resubscribe reuses it.
        val uiState: StateFlow<ManageSubscriptionUiState> =
            combine(
                controller.isReady,
                controller.customerInfo,
                entitlementController.state,
                entitlementController.syncState,
                local,
            ) { ready, customerInfo, state, syncState, local ->
                val subscription = (state as? EntitlementState.Loaded)?.subscription
                // When customerInfo is null, an empty snapshot still lets status, expiry and
                // product id resolve. The product id from the loaded subscription wins over this
                // one.
                val entitlement =
                    customerInfo?.entitlementSnapshot("pro")
                        ?: EntitlementSnapshot.empty
                ManageSubscriptionUiState(
                    isReady = ready,
                    hasApiKey = controller.isConfigured,
                    status = subscription.resolveManageStatus(entitlement),
                    subscription = subscription,
                    expiresAt = subscription.resolveExpiresAt(entitlement),
                    action =
                        resolveManagementAction(
                            provider = subscription?.provider,
                            portalUrl = local.portalUrl,
                            revenueCatUrl = customerInfo?.managementURL?.toString(),
                            productId = subscription?.productId ?: entitlement.productIdentifier,
                        ),
                    isSubscriptionPending = syncState == EntitlementSyncState.Pending,
                    isRestoring = local.isRestoring,
                    toastMessage = local.toast,
                )
            }.stateIn(
                viewModelScope,
                SharingStarted.WhileSubscribed(5_000),
                ManageSubscriptionUiState(),
            )

        init {
            viewModelScope.launch { entitlementController.refresh() }
            // Keeps the web portal URL in step with the current subscription provider.
            viewModelScope.launch {
                // distinctUntilChanged means a management URL is requested only when the provider
                // changes, not on every state emission.
                entitlementController.state
                    .map { state -> (state as? EntitlementState.Loaded)?.subscription?.provider }
                    .distinctUntilChanged()
                    .collect { provider ->
                        if (provider == null || !provider.isWebProvider) {
                            // A missing or non-web provider clears the portal URL so an earlier
                            // provider's link is not offered.
                            local.update { it.copy(portalUrl = null) }
                            return@collect
                        }
                        // A failed request also clears the URL rather than keeping the previous
                        // one.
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
            // A second tap while a restore is running is ignored. The flag is set before
            // launching, so it stays set until the outcome is written below.
            if (local.value.isRestoring) return
            local.update { it.copy(isRestoring = true) }
            viewModelScope.launch {
                val message =
                    when (val outcome = controller.restorePurchases()) {
                        is RestoreOutcome.Success ->
                            if (outcome.customerInfo.entitlements.active.containsKey("pro")) {
                                // A successful restore counts only if "pro" is active; otherwise
                                // the empty-restore message is shown.
                                successMessage
                            } else {
                                messages.restoreEmpty
                            }
                        RestoreOutcome.RequiresSignIn -> messages.requiresSignIn
                        RestoreOutcome.AccountConflict -> messages.accountConflict
                        is RestoreOutcome.Failure -> outcome.error.message
                    }
                // Every outcome branch clears the flag together with setting the toast.
                local.update { it.copy(isRestoring = false, toast = message) }
            }
        }

        fun retrySync() {
            viewModelScope.launch { entitlementController.pollAfterPurchase() }
        }

        // Clearing the toast after display keeps it from showing again on the next emission.
        fun consumeToast() = local.update { it.copy(toast = null) }
    }
