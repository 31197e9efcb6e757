/*
 * Notification permission state: granted, denied, or not yet requested.
 */
package com.garsavik.kotlin.feature.notifications

internal enum class NotificationPermissionStatus {
    Granted,
    Denied,
    NotRequested,
}
