/*
 * Holds the server's JSON wrapper: a success flag plus optional data or error body.
 */
package com.garsavik.kotlin.data.backend.soarapi.http

import kotlinx.serialization.Serializable
import kotlinx.serialization.json.JsonElement

@Serializable
data class SoarApiEnvelope(
    val success: Boolean,
    val data: JsonElement? = null,
    val error: SoarApiErrorBody? = null,
)
