/*
 * Serializable data holding a single token string, with no other fields.
 */
package com.garsavik.kotlin.data.backend.soarapi.repository

import kotlinx.serialization.Serializable

@Serializable
internal data class DeviceTokenResponse(
    val token: String,
)
