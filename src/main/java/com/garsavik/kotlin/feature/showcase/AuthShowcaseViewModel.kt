/*
 * Exposes the session controller's current user as a read-only StateFlow for the auth showcase
 * screen; its value is null when no user is set.
 */
package com.garsavik.kotlin.feature.showcase

import androidx.lifecycle.ViewModel
import com.garsavik.kotlin.core.auth.SessionController
import com.garsavik.kotlin.domain.model.AppUser
import dagger.hilt.android.lifecycle.HiltViewModel
import javax.inject.Inject
import kotlinx.coroutines.flow.StateFlow

@HiltViewModel
class AuthShowcaseViewModel
    @Inject
    constructor(
        private val sessionController: SessionController,
    ) : ViewModel() {
        val currentUser: StateFlow<AppUser?> = sessionController.currentUser
    }
