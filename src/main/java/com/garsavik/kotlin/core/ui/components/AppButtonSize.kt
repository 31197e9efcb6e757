/*
 * Holds the minimum height and inner padding for each button size, which AppButton reads. Both
 * fields are internal to the module.
 */
package com.garsavik.kotlin.core.ui.components

import androidx.compose.foundation.layout.PaddingValues
import androidx.compose.ui.unit.Dp
import androidx.compose.ui.unit.dp

enum class AppButtonSize(
    internal val minHeight: Dp,
    internal val contentPadding: PaddingValues,
) {
    /**
     * Default and Icon share 40.dp. Icon uses it for both sides of its square.
     */
    Default(minHeight = 40.dp, contentPadding = PaddingValues(horizontal = 16.dp, vertical = 8.dp)),
    Small(minHeight = 36.dp, contentPadding = PaddingValues(horizontal = 12.dp, vertical = 6.dp)),
    Large(minHeight = 44.dp, contentPadding = PaddingValues(horizontal = 24.dp, vertical = 10.dp)),

    /** Square icon-only button with no content padding. */
    Icon(minHeight = 40.dp, contentPadding = PaddingValues(0.dp)),
}
