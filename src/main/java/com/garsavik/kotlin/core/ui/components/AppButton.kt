/*
 * Turns one AppButtonVariant and one AppButtonSize into a call to one of four Material 3 button
 * composables. Every branch shares the same rounded shape and the same sized modifier, and each
 * branch sets its colours from MaterialTheme. The size sets the minimum height and, for all
 * variants except Link, the content padding. The caller's modifier comes first in the chain, and
 * the size constraints are added after it.
 */
package com.garsavik.kotlin.core.ui.components

import androidx.compose.foundation.BorderStroke
import androidx.compose.foundation.layout.PaddingValues
import androidx.compose.foundation.layout.RowScope
import androidx.compose.foundation.layout.defaultMinSize
import androidx.compose.foundation.layout.heightIn
import androidx.compose.foundation.layout.size
import androidx.compose.foundation.shape.RoundedCornerShape
import androidx.compose.material3.ButtonDefaults
import androidx.compose.material3.Button
import androidx.compose.material3.FilledTonalButton
import androidx.compose.material3.MaterialTheme
import androidx.compose.material3.OutlinedButton
import androidx.compose.material3.TextButton
import androidx.compose.runtime.Composable
import androidx.compose.ui.Modifier
import androidx.compose.ui.graphics.Color
import androidx.compose.ui.unit.dp

/**
 * Button primitive with one call signature for every variant, size, and
 * icon-only mode.
 */
@Composable
fun AppButton(
    onClick: () -> Unit,
    modifier: Modifier = Modifier,
    enabled: Boolean = true,
    variant: AppButtonVariant = AppButtonVariant.Default,
    size: AppButtonSize = AppButtonSize.Default,
    content: @Composable RowScope.() -> Unit,
) {
    // All variants get 12.dp corners in place of each Material button's own default shape.
    val shape = RoundedCornerShape(12.dp)
    // heightIn sets the floor from the size, for example 36.dp for Small. Icon also pins width and
    // height to the same value, giving a 40.dp by 40.dp square.
    val sizedModifier = modifier
        .defaultMinSize(minWidth = 0.dp)
        .heightIn(min = size.minHeight)
        .then(if (size == AppButtonSize.Icon) Modifier.size(size.minHeight) else Modifier)

    // The when covers every AppButtonVariant, so adding a new variant means adding a branch here.
    when (variant) {
        // Default variant: a filled button in primary with onPrimary content.
        AppButtonVariant.Default -> Button(
            onClick = onClick,
            modifier = sizedModifier,
            enabled = enabled,
            shape = shape,
            colors = ButtonDefaults.buttonColors(
                containerColor = MaterialTheme.colorScheme.primary,
                contentColor = MaterialTheme.colorScheme.onPrimary,
            ),
            contentPadding = size.contentPadding,
            content = content,
        )

        // Same composable as Default, but in error and onError colours to flag a destructive
        // action.
        AppButtonVariant.Destructive -> Button(
            onClick = onClick,
            modifier = sizedModifier,
            enabled = enabled,
            shape = shape,
            colors = ButtonDefaults.buttonColors(
                containerColor = MaterialTheme.colorScheme.error,
                contentColor = MaterialTheme.colorScheme.onError,
            ),
            contentPadding = size.contentPadding,
            content = content,
        )

        // Outline variant: surface container with onSurface content, plus a 1.dp border in the
        // theme's outline colour.
        AppButtonVariant.Outline -> OutlinedButton(
            onClick = onClick,
            modifier = sizedModifier,
            enabled = enabled,
            shape = shape,
            colors = ButtonDefaults.outlinedButtonColors(
                containerColor = MaterialTheme.colorScheme.surface,
                contentColor = MaterialTheme.colorScheme.onSurface,
            ),
            border = BorderStroke(1.dp, MaterialTheme.colorScheme.outline),
            contentPadding = size.contentPadding,
            content = content,
        )

        // Uses the tonal button but replaces its colours with secondary and onSecondary.
        AppButtonVariant.Secondary -> FilledTonalButton(
            onClick = onClick,
            modifier = sizedModifier,
            enabled = enabled,
            shape = shape,
            colors = ButtonDefaults.filledTonalButtonColors(
                containerColor = MaterialTheme.colorScheme.secondary,
                contentColor = MaterialTheme.colorScheme.onSecondary,
            ),
            contentPadding = size.contentPadding,
            content = content,
        )

        // Ghost variant: no visible container, and content in onSurface.
        AppButtonVariant.Ghost -> TextButton(
            onClick = onClick,
            modifier = sizedModifier,
            enabled = enabled,
            shape = shape,
            colors = ButtonDefaults.textButtonColors(
                containerColor = Color.Transparent,
                contentColor = MaterialTheme.colorScheme.onSurface,
            ),
            contentPadding = size.contentPadding,
            content = content,
        )

        // Link variant: ignores size.contentPadding and uses zero horizontal and 4.dp vertical
        // padding, but still gets the size's minimum height through sizedModifier.
        AppButtonVariant.Link -> TextButton(
            onClick = onClick,
            modifier = sizedModifier,
            enabled = enabled,
            shape = shape,
            colors = ButtonDefaults.textButtonColors(
                containerColor = Color.Transparent,
                contentColor = MaterialTheme.colorScheme.primary,
            ),
            contentPadding = PaddingValues(horizontal = 0.dp, vertical = 4.dp),
            content = content,
        )
    }
}
