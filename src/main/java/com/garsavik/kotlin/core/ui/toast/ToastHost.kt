/*
 * Shows one toast at a time at the top of the screen, below the status bar, taking events from the
 * controller's events flow. A coroutine collects each event, stores it in both states, waits its
 * duration and then clears current, which drives AnimatedVisibility. The shown state outlives
 * current so the exit animation still draws the old message. Tapping the toast clears current
 * early.
 */
package com.garsavik.kotlin.core.ui.toast

import androidx.compose.animation.AnimatedVisibility
import androidx.compose.animation.fadeIn
import androidx.compose.animation.fadeOut
import androidx.compose.animation.slideInVertically
import androidx.compose.animation.slideOutVertically
import androidx.compose.foundation.background
import androidx.compose.foundation.clickable
import androidx.compose.foundation.layout.Box
import androidx.compose.foundation.layout.PaddingValues
import androidx.compose.foundation.layout.fillMaxWidth
import androidx.compose.foundation.layout.padding
import androidx.compose.foundation.layout.widthIn
import androidx.compose.foundation.layout.WindowInsets
import androidx.compose.foundation.layout.statusBars
import androidx.compose.foundation.layout.windowInsetsPadding
import androidx.compose.foundation.shape.RoundedCornerShape
import androidx.compose.material3.MaterialTheme
import androidx.compose.material3.Text
import androidx.compose.runtime.Composable
import androidx.compose.runtime.LaunchedEffect
import androidx.compose.runtime.mutableStateOf
import androidx.compose.runtime.remember
import androidx.compose.ui.Alignment
import androidx.compose.ui.Modifier
import androidx.compose.ui.draw.clip
import androidx.compose.ui.graphics.Color
import androidx.compose.ui.unit.dp
import kotlinx.coroutines.delay

@Composable
fun ToastHost(
    controller: ToastController,
    modifier: Modifier = Modifier,
) {
    // Non-null while a toast should be visible; setting it to null starts the exit animation.
    val current = remember { mutableStateOf<ToastEvent?>(null) }
    // The toast last shown, kept after current is cleared so the exit animation still shows it.
    val shown = remember { mutableStateOf<ToastEvent?>(null) }

    // Keyed on the controller, so passing a different controller cancels this collection and
    // starts one on the new events.
    LaunchedEffect(controller) {
        controller.events.collect { event ->
            current.value = event
            shown.value = event
            // Each event is handled until this delay returns before collect takes the next one, so
            // with durationMs 3000 the toast stays up three seconds unless tapped.
            delay(event.durationMs)
            // Only dismiss if a newer toast has not replaced this one meanwhile.
            if (current.value?.id == event.id) {
                current.value = null
            }
        }
    }

    Box(
        modifier = modifier
            .fillMaxWidth()
            .windowInsetsPadding(WindowInsets.statusBars)
            .padding(PaddingValues(horizontal = 16.dp, vertical = 12.dp)),
        contentAlignment = Alignment.TopCenter,
    ) {
        // Visibility follows current alone; the toast slides in from one full height above (offset
        // -it) and slides back up on exit.
        AnimatedVisibility(
            visible = current.value != null,
            enter = fadeIn() + slideInVertically(initialOffsetY = { -it }),
            exit = fadeOut() + slideOutVertically(targetOffsetY = { -it }),
        ) {
            // Content still composes during the exit animation after current is null, so it shows
            // the toast last shown.
            val event = shown.value ?: return@AnimatedVisibility
            // A tap sets current to null but leaves shown, so the dismissed toast still animates
            // out; width is capped at 560 dp on wide screens.
            Box(
                modifier = Modifier
                    .widthIn(max = 560.dp)
                    .fillMaxWidth()
                    .clip(RoundedCornerShape(12.dp))
                    .background(backgroundColor(event.variant))
                    .clickable { current.value = null }
                    .padding(horizontal = 16.dp, vertical = 12.dp),
                contentAlignment = Alignment.TopStart,
            ) {
                Text(
                    text = event.message,
                    color = Color.White,
                    style = MaterialTheme.typography.bodyMedium,
                )
            }
        }
    }
}

/**
 * The when is exhaustive over ToastVariant, so a new variant will not compile until it gets a
 * colour here.
 */
private fun backgroundColor(variant: ToastVariant): Color = when (variant) {
    ToastVariant.Info -> Color(0xFF111827)
    ToastVariant.Success -> Color(0xFF16A34A)
    ToastVariant.Error -> Color(0xFFDC2626)
}
