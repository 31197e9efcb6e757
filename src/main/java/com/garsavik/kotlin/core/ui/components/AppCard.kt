/*
 * A rounded Surface in the grouped-surface color that lays out its content in a Column. Tapping is
 * enabled only when a click handler is given.
 */
package com.garsavik.kotlin.core.ui.components

import androidx.compose.foundation.clickable
import androidx.compose.foundation.layout.Column
import androidx.compose.foundation.layout.ColumnScope
import androidx.compose.foundation.layout.PaddingValues
import androidx.compose.foundation.layout.padding
import androidx.compose.foundation.shape.RoundedCornerShape
import androidx.compose.material3.MaterialTheme
import androidx.compose.material3.Surface
import androidx.compose.runtime.Composable
import androidx.compose.ui.Modifier
import androidx.compose.ui.draw.clip
import androidx.compose.ui.unit.dp
import com.garsavik.kotlin.core.ui.theme.groupedSurface

/**
 * Grouped-surface card. With [onClick] the whole card is tappable; [padding] insets the content.
 */
@Composable
fun AppCard(
    modifier: Modifier = Modifier,
    onClick: (() -> Unit)? = null,
    padding: PaddingValues = PaddingValues(16.dp),
    content: @Composable ColumnScope.() -> Unit,
) {
    // One shape serves both the clip and the Surface, so the ripple and the background share the
    // same 16dp corners.
    val shape = RoundedCornerShape(16.dp)
    Surface(
        modifier = modifier
            .clip(shape)
            .then(if (onClick != null) Modifier.clickable(onClick = onClick) else Modifier),
        shape = shape,
        color = MaterialTheme.colorScheme.groupedSurface,
    ) {
        Column(modifier = Modifier.padding(padding), content = content)
    }
}
