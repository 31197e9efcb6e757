// Stand-in for firebase-messaging's FirebaseMessagingService: receives the stand-in's new tokens and pushes.
package com.google.firebase.messaging

import android.app.Service
import android.content.Intent
import android.os.IBinder

abstract class FirebaseMessagingService : Service() {
    open fun onNewToken(token: String) = Unit

    open fun onMessageReceived(message: RemoteMessage) = Unit

    override fun onCreate() {
        super.onCreate()
        FirebaseMessaging.attach(this)
    }

    override fun onDestroy() {
        FirebaseMessaging.detach(this)
        super.onDestroy()
    }

    override fun onStartCommand(intent: Intent?, flags: Int, startId: Int): Int {
        intent?.let(::handleIntent)
        return START_NOT_STICKY
    }

    final override fun onBind(intent: Intent?): IBinder? = null

    internal fun handleIntent(intent: Intent) {
        val newToken = intent.getStringExtra(FirebaseMessaging.EXTRA_NEW_TOKEN)
        if (newToken != null) {
            onNewToken(newToken)
            return
        }
        val extras = intent.getBundleExtra(FirebaseMessaging.EXTRA_DATA)
        val data = extras?.keySet().orEmpty().associateWith { extras?.getString(it).orEmpty() }
        // A Notification is built for every push, even with no title and no body, whereas the
        // library's getNotification gives null for a data-only message.
        val notification = RemoteMessage.Notification(
            title = intent.getStringExtra(FirebaseMessaging.EXTRA_TITLE),
            body = intent.getStringExtra(FirebaseMessaging.EXTRA_BODY),
        )
        onMessageReceived(RemoteMessage(data, notification))
    }
}
