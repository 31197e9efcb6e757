/*
 * Bundles two string resource IDs, a vector icon, a demo flag and a click callback into one value.
 */
package com.garsavik.kotlin.feature.home

import androidx.annotation.StringRes
import androidx.compose.ui.graphics.vector.ImageVector

/**
 * Lint checks that titleRes and subtitleRes are string resource IDs, and isDemo defaults to false
 * when omitted.
 */
internal data class HomeAction(
    @param:StringRes val titleRes: Int,
    @param:StringRes val subtitleRes: Int,
    val icon: ImageVector,
    val isDemo: Boolean = false,
    val onClick: () -> Unit,
)
