/*
 * Notification screen busy flags for registration and test push, plus one-off messages.
 */
package com.garsavik.kotlin.feature.notifications

internal data class NotificationsTransientState(
    val isRegistering: Boolean = false,
    val isSendingTestPush: Boolean = false,
    val errorMessage: String? = null,
    val successMessage: String? = null,
)
