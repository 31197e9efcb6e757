package com.garsavik.kotlin.core.purchases

import androidx.lifecycle.DefaultLifecycleObserver
import androidx.lifecycle.LifecycleOwner
import androidx.lifecycle.ProcessLifecycleOwner
import javax.inject.Inject
import javax.inject.Singleton
import kotlinx.coroutines.CoroutineScope
import kotlinx.coroutines.launch

/**
 * App-level lifecycle hook that refreshes entitlements when the process returns to
 * the foreground after already being alive. The first `onStart` is skipped; every
 * later one launches [EntitlementController.refresh] in the application scope.
 *
 * Call [start] once to register the observer, by default on the process lifecycle.
 */
@Singleton
class EntitlementForegroundRefresher @Inject constructor(
    private val entitlementController: EntitlementController,
    private val applicationScope: CoroutineScope,
) : DefaultLifecycleObserver {

    /**
     * False until the first onStart; this state is never reset, so only the first callback is
     * skipped.
     */
    private var hasStarted = false

    fun start(
        owner: LifecycleOwner = ProcessLifecycleOwner.get(),
    ) {
        owner.lifecycle.addObserver(this)
    }

    override fun onStart(owner: LifecycleOwner) {
        // Registering on a lifecycle that is already started delivers onStart at once, so the
        // first call is the initial start and not a return to foreground.
        if (!hasStarted) {
            hasStarted = true
            return
        }

        // Fire-and-forget: onStart does not wait for refresh, which runs in the application scope.
        applicationScope.launch {
            entitlementController.refresh()
        }
    }
}
