/*
 * Turns requests for short on-screen messages into ToastEvent values on a shared flow for
 * collectors, first firing a haptic cue for success and error variants; blank messages are ignored
 * entirely.
 */
package com.garsavik.kotlin.core.ui.toast

import com.garsavik.kotlin.core.haptics.Haptics
import javax.inject.Inject
import javax.inject.Singleton
import kotlinx.coroutines.channels.BufferOverflow
import kotlinx.coroutines.flow.MutableSharedFlow
import kotlinx.coroutines.flow.SharedFlow
import kotlinx.coroutines.flow.asSharedFlow

@Singleton
class ToastController @Inject constructor(
    private val haptics: Haptics,
) {
    /**
     * Buffers up to 8 events for slow collectors, discarding the oldest when full so tryEmit never
     * fails; with no replay, events sent while nothing collects are lost.
     */
    private val _events = MutableSharedFlow<ToastEvent>(extraBufferCapacity = 8, onBufferOverflow = BufferOverflow.DROP_OLDEST)
    val events: SharedFlow<ToastEvent> = _events.asSharedFlow()

    fun show(
        message: String,
        variant: ToastVariant = ToastVariant.Info,
        durationMs: Long = DEFAULT_DURATION_MS,
    ) {
        if (message.isBlank()) return
        when (variant) {
            ToastVariant.Success -> haptics.success()
            ToastVariant.Error -> haptics.error()
            ToastVariant.Info -> Unit
        }
        _events.tryEmit(
            ToastEvent(
                id = System.currentTimeMillis(),
                message = message,
                variant = variant,
                durationMs = durationMs,
            ),
        )
    }

    fun showSuccess(message: String) = show(message, variant = ToastVariant.Success)

    fun showError(message: String) = show(message, variant = ToastVariant.Error)

    private companion object {
        // Used whenever callers omit a duration, including both shorthand helpers.
        const val DEFAULT_DURATION_MS = 2_800L
    }
}
