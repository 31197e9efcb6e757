package com.garsavik.kotlin.core.error

/**
 * Represents a captured app error.
 */
data class AppErrorEvent(
    val throwable: Throwable,
    val eventId: String?,
    val boundary: String,
)
