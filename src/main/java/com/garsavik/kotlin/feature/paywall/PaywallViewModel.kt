/*
 * Drives the paywall screen by merging readiness, entitlement, customer info, the current offering
 * and screen-local flags into one PaywallUiState, and runs the purchase, restore, reload and sync
 * actions. Purchase, restore and reload each set a busy flag in the local state before launching a
 * coroutine and clear it when they finish. Purchase and restore results that need the screen's
 * attention are stored as a one-shot effect that stays in the state until consumeEffect clears it.
 * Packages are sorted Monthly, Annual, Lifetime, then others.
 */
package com.garsavik.kotlin.feature.paywall

import android.app.Activity
import androidx.lifecycle.ViewModel
import androidx.lifecycle.viewModelScope
import com.revenuecat.purchases.Package
import com.garsavik.kotlin.core.analytics.AnalyticsController
import com.garsavik.kotlin.core.analytics.AnalyticsEvent
import com.garsavik.kotlin.core.purchases.EntitlementController
import com.garsavik.kotlin.core.purchases.PurchaseOutcome
import com.garsavik.kotlin.core.purchases.PurchasesController
import com.garsavik.kotlin.core.purchases.RestoreOutcome
import com.garsavik.kotlin.core.purchases.isEntitled
import dagger.hilt.android.lifecycle.HiltViewModel
import javax.inject.Inject
import kotlinx.coroutines.flow.MutableStateFlow
import kotlinx.coroutines.flow.SharingStarted
import kotlinx.coroutines.flow.StateFlow
import kotlinx.coroutines.flow.combine
import kotlinx.coroutines.flow.stateIn
import kotlinx.coroutines.flow.update
import kotlinx.coroutines.launch
import com.revenuecat.purchases.PackageType

@HiltViewModel
class PaywallViewModel
@Inject
constructor(
    private val controller: PurchasesController,
    private val entitlementController: EntitlementController,
    private val analyticsController: AnalyticsController,
) : ViewModel() {
    // Screen-only state (selection, busy flags and pending effect). Every user action writes here,
    // and the combine below folds it into uiState.
    private val local = MutableStateFlow(PaywallLocalState())

    // Triggers one entitlement refresh when the view model is created.
    init {
        viewModelScope.launch {
            entitlementController.refresh()
        }
    }

    // Recomputed whenever any of the five sources emits. The customerInfo value is unused, but its
    // changes still re-run the block. The flow stays active for five seconds after the last
    // collector leaves and starts from a default state with no packages.
    val uiState: StateFlow<PaywallUiState> =
        combine(
            controller.isReady,
            entitlementController.state,
            controller.customerInfo,
            controller.currentOffering,
            local,
        ) { ready, entitlementState, _, offering, localState ->
            val packages = offering?.availablePackages?.sortedByPaywall().orEmpty()
            // This is Annual when it is offered, otherwise the first type by priority. It is null
            // for an empty offering, which leaves the selection null too.
            val preferredType = PaywallPackageDisplay.preferredPackageType(packages.map { it.packageType })
            // Keep the user's choice while it is still offered, otherwise fall back to the preferred package type.
            val selectedPackageId = localState.selectedPackageId
                ?.takeIf { id -> packages.any { it.identifier == id } }
                ?: packages.firstOrNull { it.packageType == preferredType }?.identifier

            // isConfigured is read from the controller at combine time rather than observed, so a
            // change to it only shows up when another source emits.
            PaywallUiState(
                isReady = ready,
                isConfigured = controller.isConfigured,
                isEntitled = entitlementState.isEntitled(),
                packages = packages,
                selectedPackageId = selectedPackageId,
                annualSavings = computeAnnualSavings(packages),
                hasSubscriptionOption = PaywallPackageDisplay.hasSubscriptionOption(packages.map { it.packageType }),
                isPurchasing = localState.isPurchasing,
                isRestoring = localState.isRestoring,
                isReloading = localState.isReloading,
                effect = localState.effect,
            )
        }
            .stateIn(
                scope = viewModelScope,
                started = SharingStarted.WhileSubscribed(5_000),
                initialValue = PaywallUiState(),
            )

    // Stores the id as given; the combine drops it if no current package has that identifier.
    fun selectPackage(packageId: String) {
        local.update { it.copy(selectedPackageId = packageId) }
    }

    fun purchaseSelected(activity: Activity?, messages: PaywallMessages) {
        val state = uiState.value
        // Nothing happens without a selected package that is still in the list.
        val selectedPackage: Package = state.packages.firstOrNull { it.identifier == state.selectedPackageId } ?: return
        // A purchase already in progress or a missing activity also makes the call a no-op.
        if (state.isPurchasing || activity == null) return

        // Marks the purchase busy before the coroutine starts; every branch below clears the flag
        // again.
        local.update { it.copy(isPurchasing = true) }
        viewModelScope.launch {
            // A user who is already entitled gets an info toast instead of a second purchase.
            if (entitlementController.refreshAndCheckEntitled()) {
                local.update {
                    it.copy(
                        isPurchasing = false,
                        effect = PaywallEffect.ShowToast(messages.alreadySubscribed, PaywallToastTone.Info),
                    )
                }
                return@launch
            }

            // A Failure shows the error's own message instead of one from PaywallMessages.
            val effect = when (val outcome = controller.purchasePackage(activity, selectedPackage)) {
                is PurchaseOutcome.Success -> {
                    // Only a completed purchase is tracked, with tier and period taken from the
                    // package type; for example, ANNUAL sends tier pro and period year.
                    val classification = PaywallPackageDisplay.classify(selectedPackage.packageType)
                    analyticsController.track(
                        AnalyticsEvent.PurchaseCompleted(
                            tier = classification.tier.wireValue,
                            period = classification.period.wireValue,
                        ),
                    )
                    PaywallEffect.Close
                }
                // Cancelling produces no effect, and the update below then writes null over any
                // pending one.
                PurchaseOutcome.UserCancelled -> null
                PurchaseOutcome.RequiresSignIn -> PaywallEffect.ShowToast(messages.requiresSignIn, PaywallToastTone.Error)
                PurchaseOutcome.AccountConflict -> PaywallEffect.ShowToast(messages.accountConflict, PaywallToastTone.Error)
                is PurchaseOutcome.Failure -> PaywallEffect.ShowToast(outcome.error.message, PaywallToastTone.Error)
            }
            local.update { it.copy(isPurchasing = false, effect = effect) }
        }
    }

    // Calls are ignored while a restore is running; otherwise the restoring flag stays set until
    // the outcome has been mapped to an effect.
    fun restore(messages: PaywallMessages) {
        if (local.value.isRestoring) return
        local.update { it.copy(isRestoring = true) }
        viewModelScope.launch {
            val effect = when (val outcome = controller.restorePurchases()) {
                is RestoreOutcome.Success -> if ("pro" in outcome.customerInfo.entitlements.active) {
                    PaywallEffect.Close
                } else {
                    PaywallEffect.ShowToast(messages.restoreEmpty, PaywallToastTone.Info)
                }
                RestoreOutcome.RequiresSignIn -> PaywallEffect.ShowToast(messages.requiresSignIn, PaywallToastTone.Error)
                RestoreOutcome.AccountConflict -> PaywallEffect.ShowToast(messages.accountConflict, PaywallToastTone.Error)
                is RestoreOutcome.Failure -> PaywallEffect.ShowToast(outcome.error.message, PaywallToastTone.Error)
            }
            local.update { it.copy(isRestoring = false, effect = effect) }
        }
    }

    // Re-checks entitlement and fetches offerings again only while the user is still not entitled;
    // isReloading stops reloads from overlapping.
    fun reload() {
        if (local.value.isReloading) return
        local.update { it.copy(isReloading = true) }
        viewModelScope.launch {
            val nowEntitled = entitlementController.refreshAndCheckEntitled()
            if (!nowEntitled) {
                controller.refreshOfferings()
            }
            local.update { it.copy(isReloading = false) }
        }
    }

    // Starts the entitlement controller's post-purchase polling. No busy flag is set, so each call
    // launches its own coroutine.
    fun retrySync() {
        viewModelScope.launch {
            entitlementController.pollAfterPurchase()
        }
    }

    // Must be called once the screen has handled an effect, or the same effect stays in every
    // emitted state.
    fun consumeEffect() {
        local.update { it.copy(effect = null) }
    }
}

/**
 * The sort is stable, so packages of the same type keep their offering order.
 */
private fun List<Package>.sortedByPaywall(): List<Package> =
  sortedBy { PaywallPackageDisplay.priority(it.packageType) }

/**
 * Percentage saved by paying yearly instead of twelve monthly payments, using the first package of
 * each type. For example, monthly 9_990_000 micros and annual 99_990_000 micros give 1 − 8_332_500
 * / 9_990_000 ≈ 0.166, which truncates to 16.
 */
private fun computeAnnualSavings(packages: List<Package>): Int? {
  val monthly = packages.firstOrNull { it.packageType == PackageType.MONTHLY }
  val annual = packages.firstOrNull { it.packageType == PackageType.ANNUAL }
  if (monthly == null || annual == null) return null

  val monthlyMicros = monthly.product.price.amountMicros
  val annualMicros = annual.product.price.amountMicros
  // Zero or negative prices return null, which also keeps the division below from dividing by
  // zero.
  if (monthlyMicros <= 0 || annualMicros <= 0) return null

  val ratio = 1.0 - (annualMicros / 12.0) / monthlyMicros.toDouble()
  // Savings of 5% or less, including an annual plan that costs more than twelve months, yield
  // null.
  if (ratio.isNaN() || ratio <= 0.05) return null

  return (ratio * 100.0).toInt()
}
