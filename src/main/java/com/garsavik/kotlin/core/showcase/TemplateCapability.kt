/*
 * One catalog entry as plain data; a null route means no ShowcaseRoute lookup can find it.
 */
package com.garsavik.kotlin.core.showcase

import androidx.compose.ui.graphics.vector.ImageVector

import com.garsavik.kotlin.feature.showcase.ShowcaseRoute

data class TemplateCapability(
    val id: String,
    val titleResId: Int,
    val summaryResId: Int,
    val category: CapabilityCategory,
    val icon: ImageVector,
    val route: ShowcaseRoute?,
    val status: CapabilityStatus,
)
