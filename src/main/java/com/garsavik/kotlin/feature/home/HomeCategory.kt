/*
 * Holds a title string resource id and a vector icon as one value with structural equality.
 */
package com.garsavik.kotlin.feature.home

import androidx.compose.ui.graphics.vector.ImageVector

internal data class HomeCategory(
    val titleRes: Int,
    val icon: ImageVector,
)
