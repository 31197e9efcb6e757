package com.garsavik.kotlin.data.notifications

/**
 * One inbox entry; receivedAt is the ISO-8601 instant the message arrived on this device.
 */
data class AppNotification(
    val id: String,
    val title: String,
    val body: String,
    val url: String?,
    val receivedAt: String,
)
