// Stand-in for firebase-messaging's FirebaseMessaging: a token made on this machine, and delivery of pushes sent to it.
package com.google.firebase.messaging

import android.app.Application
import android.content.Intent
import android.os.Bundle
import android.os.Handler
import android.os.Looper
import com.google.android.gms.tasks.Task
import com.google.android.gms.tasks.Tasks
import java.security.SecureRandom
import java.util.Base64

/**
 * The token is random, kept in the app's preferences (one per install). A push for it reaches the
 * app's messaging service on the main thread: the running instances, or one started through the
 * manifest's MESSAGING_EVENT service when none runs.
 */
class FirebaseMessaging private constructor(private val application: Application) {
    /**
     * The task is already complete when returned and holds a token made on the device, whereas the
     * library obtains its token from Firebase Cloud Messaging servers.
     */
    val token: Task<String>
        get() = runCatching { currentOrNewToken() }.fold(Tasks::forResult) { Tasks.forException(it as Exception) }

    private fun currentOrNewToken(): String = synchronized(FirebaseMessaging) {
        val preferences = application.getSharedPreferences(PREFERENCES, Application.MODE_PRIVATE)
        preferences.getString(TOKEN_KEY, null)?.let { return it }
        val bytes = ByteArray(TOKEN_BYTES).also(SecureRandom()::nextBytes)
        val token = Base64.getUrlEncoder().withoutPadding().encodeToString(bytes)
        preferences.edit().putString(TOKEN_KEY, token).commit()
        dispatch(application, Intent(ACTION_MESSAGING_EVENT).putExtra(EXTRA_NEW_TOKEN, token))
        token
    }

    companion object {
        internal const val ACTION_MESSAGING_EVENT = "com.google.firebase.MESSAGING_EVENT"
        internal const val EXTRA_NEW_TOKEN = "stand_in.new_token"
        internal const val EXTRA_TITLE = "stand_in.title"
        internal const val EXTRA_BODY = "stand_in.body"
        internal const val EXTRA_DATA = "stand_in.data"
        private const val PREFERENCES = "firebase_messaging_stand_in"
        private const val TOKEN_KEY = "token"
        private const val TOKEN_BYTES = 32

        private val liveServices = LinkedHashSet<FirebaseMessagingService>()

        /**
         * Each call builds a new object, whereas the library returns the one shared instance of
         * the default Firebase app.
         */
        @JvmStatic
        fun getInstance(): FirebaseMessaging = FirebaseMessaging(currentApplication())

        /** Hands a push sent to [token] to this install's messaging service; an unknown token throws. */
        @JvmStatic
        fun deliver(token: String, title: String, body: String, data: Map<String, String>) {
            val application = currentApplication()
            val current = application.getSharedPreferences(PREFERENCES, Application.MODE_PRIVATE).getString(TOKEN_KEY, null)
            require(current != null && current == token) { "Token is not registered on this device" }
            val extras = Bundle().apply { data.forEach { (key, value) -> putString(key, value) } }
            val intent = Intent(ACTION_MESSAGING_EVENT)
                .putExtra(EXTRA_TITLE, title)
                .putExtra(EXTRA_BODY, body)
                .putExtra(EXTRA_DATA, extras)
            dispatch(application, intent)
        }

        internal fun attach(service: FirebaseMessagingService) = synchronized(liveServices) { liveServices += service }

        internal fun detach(service: FirebaseMessagingService) = synchronized(liveServices) { liveServices -= service }

        private fun dispatch(application: Application, intent: Intent) {
            Handler(Looper.getMainLooper()).post {
                val running = synchronized(liveServices) { liveServices.toList() }
                if (running.isEmpty()) {
                    application.startService(intent.setPackage(application.packageName))
                } else {
                    running.forEach { it.handleIntent(intent) }
                }
            }
        }

        private fun currentApplication(): Application =
            Class.forName("android.app.ActivityThread").getMethod("currentApplication").invoke(null) as? Application
                ?: error("FirebaseMessaging stand-in needs a running application")
    }
}
