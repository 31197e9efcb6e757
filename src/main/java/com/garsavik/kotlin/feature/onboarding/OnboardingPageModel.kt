package com.garsavik.kotlin.feature.onboarding

import androidx.compose.ui.graphics.Color
import androidx.compose.ui.graphics.vector.ImageVector

/**
 * Internal, so OnboardingScreen in its own file can build and read page entries.
 */
internal data class OnboardingPageModel(
    val titleRes: Int,
    val bodyRes: Int,
    val icon: ImageVector,
    val color: Color,
)
