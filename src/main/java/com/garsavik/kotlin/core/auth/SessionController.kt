/*
 * Republishes the auth service's session and loading state as StateFlows and starts the service's
 * initialization once, when the singleton is built.
 */
package com.garsavik.kotlin.core.auth

import com.garsavik.kotlin.domain.model.AppSession
import com.garsavik.kotlin.domain.model.AppUser
import com.garsavik.kotlin.domain.service.AuthService
import javax.inject.Inject
import javax.inject.Singleton
import kotlinx.coroutines.CoroutineScope
import kotlinx.coroutines.flow.SharingStarted
import kotlinx.coroutines.flow.StateFlow
import kotlinx.coroutines.flow.map
import kotlinx.coroutines.flow.stateIn
import kotlinx.coroutines.launch

@Singleton
class SessionController @Inject constructor(
    authService: AuthService,
    applicationScope: CoroutineScope,
) {
    val currentSession: StateFlow<AppSession?> = authService.session

    /**
     * Eager sharing starts collecting at construction, so this reads null until the session flow
     * first emits, then follows session?.user and stays null whenever the session is null.
     */
    val currentUser: StateFlow<AppUser?> = authService.session
        .map { session: AppSession? -> session?.user }
        .stateIn(
            scope = applicationScope,
            started = SharingStarted.Eagerly,
            initialValue = null,
        )

    val isLoading: StateFlow<Boolean> = authService.isSessionLoading

    /**
     * Launched rather than awaited, so construction never suspends and nothing here waits for
     * initialization to finish.
     */
    init {
        applicationScope.launch {
            authService.awaitInitialization()
        }
    }
}
