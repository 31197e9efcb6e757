/*
 * Local restore flag, optional portal URL and toast; null means none.
 */
package com.garsavik.kotlin.feature.paywall

internal data class ManageLocalState(
    val isRestoring: Boolean = false,
    val portalUrl: String? = null,
    val toast: String? = null,
)
