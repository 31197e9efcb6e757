/*
 * Serializable upload details: URL, object key, method defaulting to PUT, and headers defaulting
 * to an empty map when absent.
 */
package com.garsavik.kotlin.data.backend.soarapi.repository

import kotlinx.serialization.Serializable

@Serializable
internal data class PresignedUploadDto(
    val uploadUrl: String,
    val objectKey: String,
    val method: String = "PUT",
    val headers: Map<String, String> = emptyMap(),
)
