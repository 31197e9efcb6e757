package com.garsavik.kotlin.core.error

import com.garsavik.kotlin.core.di.CoroutineModule
import javax.inject.Inject
import javax.inject.Singleton
import kotlinx.coroutines.flow.MutableStateFlow
import kotlinx.coroutines.flow.StateFlow
import kotlinx.coroutines.flow.asStateFlow

/**
 * App-wide fatal error bus. Reports an error to Sentry and exposes it as the current
 * [AppErrorEvent] until it is cleared.
 */
@Singleton
class AppErrorBus
    @Inject
    constructor(
        private val reporter: SentryReporter,
    ) {
        // Holds only the latest event, so a new report replaces an uncleared one. An equal event
        // does not re-emit.
        private val _current = MutableStateFlow<AppErrorEvent?>(null)
        val current: StateFlow<AppErrorEvent?> = _current.asStateFlow()

        // Errors the application scope's coroutines leave uncaught are reported here.
        init {
            CoroutineModule.uncaughtErrorSink = { report(it) }
        }

        fun report(
            throwable: Throwable,
            boundary: String = "app",
        ) {
            // Sentry is called first so the event can carry its id. The id is null when Sentry is
            // unconfigured.
            val eventId = reporter.captureException(throwable, boundary)
            _current.value = AppErrorEvent(throwable = throwable, eventId = eventId, boundary = boundary)
        }

        fun clear() {
            _current.value = null
        }
    }
