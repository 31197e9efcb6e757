/*
 * Holds the latest online state as a StateFlow shared by the whole application. Construction seeds
 * the value from the status source and then registers a callback that overwrites it on every
 * report. _isOnline is declared first, so it already exists when an early callback writes to it.
 * The registration is closed when the application scope's Job completes. The internal constructor
 * lets another NetworkStatusSource replace the Android one.
 */
package com.garsavik.kotlin.data.network

import android.content.Context
import dagger.hilt.android.qualifiers.ApplicationContext
import javax.inject.Inject
import javax.inject.Singleton
import kotlinx.coroutines.CoroutineScope
import kotlinx.coroutines.Job
import kotlinx.coroutines.flow.MutableStateFlow
import kotlinx.coroutines.flow.StateFlow

@Singleton
class NetworkObserver internal constructor(
    statusSource: NetworkStatusSource,
    applicationScope: CoroutineScope,
) {
    @Inject
    constructor(
        @ApplicationContext context: Context,
        applicationScope: CoroutineScope,
    ) : this(
        statusSource = AndroidNetworkStatusSource(context),
        applicationScope = applicationScope,
    )

    private val _isOnline = MutableStateFlow(statusSource.isOnline())
    val isOnline: StateFlow<Boolean> = _isOnline

    private val callbackRegistration =
        statusSource.register(
            object : NetworkStatusCallback {
                override fun onStatusChanged(isOnline: Boolean) {
                    _isOnline.value = isOnline
                }
            },
        )

    init {
        // Unregister the network callback once the application scope ends.
        applicationScope.coroutineContext[Job]?.invokeOnCompletion {
            callbackRegistration.close()
        }
    }
}
