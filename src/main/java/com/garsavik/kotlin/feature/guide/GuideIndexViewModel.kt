package com.garsavik.kotlin.feature.guide

import androidx.lifecycle.ViewModel
import androidx.lifecycle.viewModelScope

import com.garsavik.kotlin.core.purchases.EntitlementController
import com.garsavik.kotlin.core.purchases.isEntitled

import dagger.hilt.android.lifecycle.HiltViewModel
import javax.inject.Inject

import kotlinx.coroutines.flow.SharingStarted
import kotlinx.coroutines.flow.StateFlow
import kotlinx.coroutines.flow.map
import kotlinx.coroutines.flow.stateIn

/**
 * Drives only the paywall chrome on the guide index.
 */
@HiltViewModel
class GuideIndexViewModel @Inject constructor(
    entitlementController: EntitlementController,
) : ViewModel() {
    /** Mirrors [EntitlementController.state] reactively, driving the paywall chrome. */
    val isEntitled: StateFlow<Boolean> =
        entitlementController.state
            .map { it.isEntitled() }
            .stateIn(
                scope = viewModelScope,
                started = SharingStarted.WhileSubscribed(5_000),
                initialValue = entitlementController.isEntitled(),
            )
}
