/*
 * Defines the six groups that sort catalog entries, each carrying the string resource for its
 * heading and its icon.
 */
package com.garsavik.kotlin.core.showcase

import androidx.compose.material.icons.Icons
import androidx.compose.material.icons.automirrored.filled.ShowChart
import androidx.compose.material.icons.filled.Category
import androidx.compose.material.icons.filled.CreditCard
import androidx.compose.material.icons.filled.Settings
import androidx.compose.material.icons.filled.Storage
import androidx.compose.material.icons.filled.VerifiedUser
import androidx.compose.ui.graphics.vector.ImageVector

import com.garsavik.kotlin.R

/**
 * Declaration order matters: CapabilityCatalog lists its entries in this same order, and values()
 * returns constants in declaration order, so iterating the categories follows catalog order.
 */
enum class CapabilityCategory(
    val titleResId: Int,
    val icon: ImageVector,
) {
    Foundation(R.string.capability_category_foundation, Icons.Filled.Category),
    Authentication(R.string.capability_category_authentication, Icons.Filled.VerifiedUser),
    BackendData(R.string.capability_category_backend_data, Icons.Filled.Storage),
    Commerce(R.string.capability_category_commerce, Icons.Filled.CreditCard),
    Growth(R.string.capability_category_growth, Icons.AutoMirrored.Filled.ShowChart),
    Operations(R.string.capability_category_operations, Icons.Filled.Settings),
}
