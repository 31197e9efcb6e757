// Stand-in for firebase-messaging's RemoteMessage: the data map and the notification's title and body.
package com.google.firebase.messaging

/**
 * Carries only the data map and the notification, where the library's RemoteMessage also exposes
 * the sender, message id and sent time.
 */
class RemoteMessage internal constructor(
    val data: Map<String, String>,
    val notification: Notification?,
) {
    class Notification internal constructor(val title: String?, val body: String?)
}
