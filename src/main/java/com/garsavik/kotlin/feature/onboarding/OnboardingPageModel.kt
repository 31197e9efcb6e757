package com.garsavik.kotlin.feature.onboarding

import androidx.compose.ui.graphics.Color
import androidx.compose.ui.graphics.vector.ImageVector

/**
 * Private to this file, so only code in this file can build or read page entries.
 */
private data class OnboardingPageModel(
    val titleRes: Int,
    val bodyRes: Int,
    val icon: ImageVector,
    val color: Color,
)
