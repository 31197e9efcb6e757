/*
 * Derives a license state from the entitlement controller's state flow and shares it as a
 * StateFlow in the view model's scope. Each entitlement emission is mapped together with the
 * purchases controller's current configuration flag.
 */
package com.garsavik.kotlin.feature.home

import androidx.lifecycle.ViewModel
import androidx.lifecycle.viewModelScope
import com.garsavik.kotlin.core.purchases.EntitlementController
import com.garsavik.kotlin.core.purchases.PurchasesController
import com.garsavik.kotlin.core.purchases.isEntitled
import dagger.hilt.android.lifecycle.HiltViewModel
import javax.inject.Inject
import kotlinx.coroutines.flow.SharingStarted
import kotlinx.coroutines.flow.StateFlow
import kotlinx.coroutines.flow.map
import kotlinx.coroutines.flow.stateIn

@HiltViewModel
internal class HomeViewModel @Inject constructor(
    purchasesController: PurchasesController,
    entitlementController: EntitlementController,
) : ViewModel() {
    /**
     * The configuration flag is read only when an entitlement value arrives, so a configuration
     * change alone emits nothing. Collection stops 5 seconds after the last subscriber leaves. The
     * initial value is computed at construction, so readers see a state before the first emission.
     */
    val licenseState: StateFlow<HomeLicenseState> = entitlementController.state
        .map { HomeLicenseState.from(purchasesController.isConfigured, it.isEntitled()) }
        .stateIn(
            viewModelScope,
            SharingStarted.WhileSubscribed(5_000),
            HomeLicenseState.from(
                isConfigured = purchasesController.isConfigured,
                isEntitled = entitlementController.isEntitled(),
            ),
        )
}
