/*
 * One tab's label and icon, kept together with its ShellTab.
 */
package com.garsavik.kotlin.feature.main

import androidx.compose.ui.graphics.vector.ImageVector

data class TabDestination(
    val tab: ShellTab,
    val labelResId: Int,
    val icon: ImageVector,
)
