package com.garsavik.kotlin.core.ui.components

import androidx.compose.material3.MaterialTheme
import androidx.compose.runtime.Composable
import androidx.compose.runtime.remember
import androidx.compose.ui.Alignment
import androidx.compose.ui.Modifier
import androidx.compose.ui.graphics.Color
import androidx.compose.ui.graphics.painter.ColorPainter
import androidx.compose.ui.layout.ContentScale
import coil3.compose.AsyncImage

/**
 * Wrapper around `AsyncImage` that shows a solid placeholder colour while
 * loading and an error colour when the request fails or the model is null.
 *
 * `alignment` defaults to centre and decides which part of the image stays
 * visible when `contentScale` crops.
 */
@Composable
fun AppAsyncImage(
    model: Any?,
    contentDescription: String?,
    modifier: Modifier = Modifier,
    contentScale: ContentScale = ContentScale.Crop,
    alignment: Alignment = Alignment.Center,
    placeholderColor: Color = MaterialTheme.colorScheme.surfaceVariant,
    errorColor: Color = MaterialTheme.colorScheme.errorContainer,
) {
    // Keyed on the colour so the same painter is reused across recompositions and rebuilt only
    // when the colour changes.
    val placeholder = remember(placeholderColor) { ColorPainter(placeholderColor) }
    val error = remember(errorColor) { ColorPainter(errorColor) }
    // Passing `error` as `fallback` makes a null model show the error colour too, rather than
    // leaving the area empty.
    AsyncImage(
        model = model,
        contentDescription = contentDescription,
        modifier = modifier,
        placeholder = placeholder,
        error = error,
        fallback = error,
        alignment = alignment,
        contentScale = contentScale,
    )
}
