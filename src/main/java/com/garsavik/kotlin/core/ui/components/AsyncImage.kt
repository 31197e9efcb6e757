package com.garsavik.kotlin.core.ui.components

import androidx.compose.runtime.Composable
import androidx.compose.ui.Modifier

/** Loads [url] through [AppAsyncImage]; a null or empty url shows its error colour. */
@Composable
fun AsyncImage(
    url: String?,
    contentDescription: String?,
    modifier: Modifier = Modifier,
) {
    AppAsyncImage(
        model = url?.takeIf { it.isNotEmpty() },
        contentDescription = contentDescription,
        modifier = modifier,
    )
}
