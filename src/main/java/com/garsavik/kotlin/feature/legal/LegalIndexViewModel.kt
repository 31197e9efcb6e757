/*
 * Passes the consent controller's nullable accepted-version flow to its readers unchanged, adding
 * no state of its own.
 */
package com.garsavik.kotlin.feature.legal

import androidx.lifecycle.ViewModel
import com.garsavik.kotlin.core.legal.ConsentController
import dagger.hilt.android.lifecycle.HiltViewModel
import javax.inject.Inject
import kotlinx.coroutines.flow.StateFlow

@HiltViewModel
internal class LegalIndexViewModel @Inject constructor(
    consentController: ConsentController,
) : ViewModel() {
    /**
     * The controller's flow instance is exposed directly, so it is not scoped to viewModelScope.
     */
    val acceptedVersion: StateFlow<String?> = consentController.acceptedVersion
}
