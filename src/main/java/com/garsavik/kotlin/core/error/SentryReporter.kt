/*
 * Sends crash reports and user feedback to Sentry, and keeps the reported user matched to the
 * signed-in session. start initializes the SDK once and launches a collector on the application
 * scope that copies each currentUser value into the Sentry scope, while captureException and
 * captureUserFeedback send events on demand. Every path that would touch the SDK checks
 * isConfigured first, so with a blank dsn nothing reaches it.
 */
package com.garsavik.kotlin.core.error

import android.content.Context
import com.garsavik.kotlin.core.auth.SessionController
import dagger.hilt.android.qualifiers.ApplicationContext
import io.sentry.Sentry
import io.sentry.SentryEvent
import io.sentry.SentryLevel
import io.sentry.android.core.SentryAndroid
import io.sentry.protocol.Message
import io.sentry.protocol.SentryId
import io.sentry.protocol.User
import javax.inject.Inject
import javax.inject.Singleton
import kotlinx.coroutines.CoroutineScope
import kotlinx.coroutines.launch

/**
 * Centralized Sentry integration. The SDK is initialized programmatically in [start], and
 * user identity is synced to the current session whenever the authenticated user changes.
 */
@Singleton
class SentryReporter
    @Inject
    constructor(
        @ApplicationContext private val context: Context,
        private val sessionController: SessionController,
        private val applicationScope: CoroutineScope,
    ) {
        private var initialized = false
        private val dsn: String =
            ""

        // Computed once at construction; true only when dsn holds non-whitespace text.
        internal val isConfigured: Boolean = dsn.isNotBlank()

        fun start() {
            // The flag is set before the configuration check, so a second call returns early even
            // when the SDK was never initialized.
            if (initialized) return
            initialized = true
            if (isConfigured) {
                SentryAndroid.init(context) { options ->
                    options.dsn = dsn
                    options.environment = "production"
                    options.release = "com.garsavik.kotlin@1.0.0+1"
                    options.tracesSampleRate = 0.2
                    options.isAttachStacktrace = true
                }
            }
            // This collector runs even when not configured; each emission is then ignored.
            applicationScope.launch {
                sessionController.currentUser.collect { user ->
                    if (!isConfigured) return@collect
                    // A null user clears the scope's user, so later events are not tied to a
                    // signed-out account.
                    Sentry.configureScope { scope ->
                        if (user == null) {
                            scope.user = null
                        } else {
                            scope.user =
                                User().apply {
                                    id = user.id.rawValue
                                    email = user.email
                                }
                        }
                    }
                }
            }
        }

        /**
         * Captures a throwable tagged with its error boundary. Returns the captured Sentry event id
         * when available so it can be referenced from user-facing error UI.
         */
        fun captureException(
            throwable: Throwable,
            boundary: String,
        ): String? {
            if (!isConfigured) return null
            val eventId =
                Sentry.captureException(throwable) { scope ->
                    scope.setTag("boundary", boundary)
                }
            // EMPTY_ID means the SDK recorded no event; it becomes null so the error UI has no id
            // to show.
            return eventId.takeIf { it != SentryId.EMPTY_ID }?.toString()
        }

        fun captureUserFeedback(
            message: String,
            associatedEventId: String?,
        ) {
            if (!isConfigured) return
            val sentryEvent = SentryEvent()
            sentryEvent.level = SentryLevel.INFO
            sentryEvent.message =
                Message().apply {
                    this.message = message
                }
            sentryEvent.setTag("source", "error-boundary")
            // This tag links the feedback to an earlier reported error when its id is known; with
            // null the tag is left off.
            associatedEventId?.let { sentryEvent.setTag("associated-event-id", it) }
            Sentry.captureEvent(sentryEvent)
        }
    }
