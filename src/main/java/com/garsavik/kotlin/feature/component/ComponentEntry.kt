/*
 * Describes one demo: route opened, title, summary, icon and listing group.
 */
package com.garsavik.kotlin.feature.component

import androidx.compose.ui.graphics.vector.ImageVector

data class ComponentEntry(
    val route: ComponentRoute,
    val title: String,
    val summary: String,
    val icon: ImageVector,
    val group: ComponentGroup,
)
