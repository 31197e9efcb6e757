/*
 * Badge data: a labelRes id, an optional value, and a color lambda that can only be called during
 * composition.
 */
package com.garsavik.kotlin.feature.paywall

import androidx.compose.runtime.Composable
import androidx.compose.ui.graphics.Color

internal data class PackageBadge(
    val labelRes: Int,
    val value: Int? = null,
    val color: @Composable () -> Color,
)
