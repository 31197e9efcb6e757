/*
 * Serializable data that pairs a device token string with a platform string.
 */
package com.garsavik.kotlin.data.backend.soarapi.repository

import kotlinx.serialization.Serializable

@Serializable
internal data class DeviceTokenRequest(
    val token: String,
    val platform: String,
)
