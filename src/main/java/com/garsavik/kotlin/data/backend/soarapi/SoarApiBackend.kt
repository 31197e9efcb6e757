/*
 * Assembles the Soar API implementations of each backend service into one Backend that reports
 * SoarApi as its mode. Hilt injects the auth, account and repository classes, while the push-test
 * service is a fixed object. All of them are packed once into BackendServices when the backend is
 * constructed.
 */
package com.garsavik.kotlin.data.backend.soarapi

import com.garsavik.kotlin.core.backend.Backend
import com.garsavik.kotlin.core.backend.BackendMode
import com.garsavik.kotlin.data.backend.soarapi.auth.SoarApiAccountService
import com.garsavik.kotlin.data.backend.soarapi.auth.SoarApiAuthService
import com.garsavik.kotlin.data.backend.soarapi.repository.SoarApiDeviceTokenRepository
import com.garsavik.kotlin.data.backend.soarapi.repository.SoarApiProfileRepository
import com.garsavik.kotlin.data.backend.soarapi.repository.SoarApiSubscriptionRepository
import com.garsavik.kotlin.data.backend.soarapi.repository.SoarApiTodosRepository
import com.garsavik.kotlin.data.backend.soarapi.repository.SoarApiUploadsRepository
import com.garsavik.kotlin.domain.service.BackendServices

import javax.inject.Inject
import javax.inject.Singleton

@Singleton
class SoarApiBackend @Inject constructor(
    authService: SoarApiAuthService,
    accountService: SoarApiAccountService,
    todosRepository: SoarApiTodosRepository,
    profileRepository: SoarApiProfileRepository,
    subscriptionRepository: SoarApiSubscriptionRepository,
    uploadsRepository: SoarApiUploadsRepository,
    deviceTokenRepository: SoarApiDeviceTokenRepository,
) : Backend {
    /**
     * Fixed for the object's lifetime, so callers can tell which backend is active without
     * inspecting the services.
     */
    override val mode: BackendMode = BackendMode.SoarApi

    /**
     * Arguments are passed by position, so their order must match the BackendServices constructor;
     * reordering them would put services in the wrong slots or fail to compile.
     */
    override val services: BackendServices = BackendServices(
        authService,
        todosRepository,
        profileRepository,
        subscriptionRepository,
        uploadsRepository,
        deviceTokenRepository,
        SoarApiPushTestService,
        accountService,
    )
}
