/*
 * Decoded server reply with an optional subscription portal URL, null when absent.
 */
package com.garsavik.kotlin.data.backend.soarapi.repository

import kotlinx.serialization.Serializable

@Serializable
internal data class SubscriptionPortalDto(
    val portalUrl: String? = null,
)
