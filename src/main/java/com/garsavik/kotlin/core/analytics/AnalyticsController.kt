/*
 * Owns an optional PostHog client that exists only after start. start also launches, in the
 * application scope, a collector on the session's user flow; each sign-in becomes identify and
 * each sign-out becomes reset. track forwards events to the client, or drops them while there is
 * none. SoarApp calls start from its onCreate.
 */
package com.garsavik.kotlin.core.analytics

import android.content.Context
import com.garsavik.kotlin.core.auth.SessionController
import com.posthog.PostHogInterface
import com.posthog.android.PostHogAndroid
import com.posthog.android.PostHogAndroidConfig
import dagger.hilt.android.qualifiers.ApplicationContext
import javax.inject.Inject
import javax.inject.Singleton
import kotlinx.coroutines.CoroutineScope
import kotlinx.coroutines.launch

/**
 * Sends typed [AnalyticsEvent]s to PostHog, identified as the signed-in user. The client is set
 * up in [start]; with a blank key nothing is set up and every call is a no-op.
 */
@Singleton
class AnalyticsController
    @Inject
    constructor(
        @ApplicationContext private val context: Context,
        private val sessionController: SessionController,
        private val applicationScope: CoroutineScope,
    ) {
        // Set before the configuration check, so even an unconfigured controller ignores later
        // start calls.
        private var started = false
        // Null until start sets up a client, and track relies on that to drop events.
        private var postHog: PostHogInterface? = null
        private val apiKey: String =
            ""

        // Computed once at construction, so it never changes for the life of this singleton.
        internal val isConfigured: Boolean = apiKey.isNotBlank()

        fun start() {
            // A repeat call would set up a second client and a second collector on currentUser.
            if (started) return
            started = true
            if (!isConfigured) return
            val client = PostHogAndroid.with(context, PostHogAndroidConfig(apiKey))
            postHog = client
            // Keeps the PostHog identity in step with each sign-in and sign-out.
            applicationScope.launch {
                // Keeps collecting for as long as the application scope lives.
                sessionController.currentUser.collect { user ->
                    if (user == null) {
                        client.reset()
                    } else {
                        // userProperties is null when the user has no email, so no email property
                        // is sent.
                        client.identify(
                            distinctId = user.id.rawValue,
                            userProperties = user.email?.let { mapOf("email" to it) },
                        )
                    }
                }
            }
        }

        fun track(event: AnalyticsEvent) {
            postHog?.capture(event = event.name, properties = event.properties())
        }
    }
