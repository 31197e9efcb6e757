/*
 * Broadcasts session invalidation once: invalidate emits only on the first call after
 * markSessionActive, so repeated invalidations collapse into one event.
 */
package com.garsavik.kotlin.data.backend.soarapi.http

import java.util.concurrent.atomic.AtomicBoolean
import javax.inject.Inject
import javax.inject.Singleton
import kotlinx.coroutines.flow.MutableSharedFlow

@Singleton
class SessionInvalidationSignal @Inject constructor() {
    private val invalidated = AtomicBoolean(false)
    private val events = MutableSharedFlow<Unit>(extraBufferCapacity = 1)
    val invalidations: MutableSharedFlow<Unit> = events

    fun invalidate() {
        if (invalidated.compareAndSet(false, true)) {
            // The spare buffer slot lets tryEmit succeed without suspending; with no subscribers
            // the event is dropped, yet the flag stays set.
            events.tryEmit(Unit)
        }
    }

    fun markSessionActive() {
        invalidated.set(false)
    }
}
