package com.garsavik.kotlin.data.notifications

import androidx.core.app.NotificationChannelCompat
import androidx.core.app.NotificationCompat
import androidx.core.app.NotificationManagerCompat
import com.garsavik.kotlin.R
import com.google.firebase.messaging.RemoteMessage
import dagger.hilt.android.AndroidEntryPoint
import javax.inject.Inject
import kotlinx.coroutines.CoroutineScope
import kotlinx.coroutines.launch

/**
 * Registers every new FCM token with the backend and puts each received message into the in-app
 * inbox, also showing it as a system notification when notifications are allowed.
 */
@AndroidEntryPoint
class FcmService : Hilt_FcmService() {
    @Inject
    lateinit var notificationsRepository: NotificationsRepository

    @Inject
    lateinit var applicationScope: CoroutineScope

    override fun onNewToken(token: String) {
        applicationScope.launch { notificationsRepository.registerToken(token) }
    }

    override fun onMessageReceived(message: RemoteMessage) {
        val title = message.notification?.title ?: getString(R.string.notifications_fallback_title)
        val body = message.notification?.body.orEmpty()
        val notification = notificationsRepository.addIncoming(title = title, body = body, url = message.data["url"])
        val manager = NotificationManagerCompat.from(this)
        if (!manager.areNotificationsEnabled()) return
        manager.createNotificationChannel(
            NotificationChannelCompat.Builder(CHANNEL_ID, NotificationManagerCompat.IMPORTANCE_DEFAULT)
                .setName(getString(R.string.notifications_channel_general))
                .build(),
        )
        manager.notify(
            notification.id.hashCode(),
            NotificationCompat.Builder(this, CHANNEL_ID)
                .setSmallIcon(applicationInfo.icon)
                .setContentTitle(title)
                .setContentText(body)
                .setAutoCancel(true)
                .build(),
        )
    }

    private companion object {
        const val CHANNEL_ID = "general"
    }
}
