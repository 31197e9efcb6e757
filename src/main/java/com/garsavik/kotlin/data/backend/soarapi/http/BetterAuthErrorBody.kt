/*
 * A decodable error body with an optional code and message, both defaulting to null.
 */
package com.garsavik.kotlin.data.backend.soarapi.http

import kotlinx.serialization.Serializable

@Serializable
data class BetterAuthErrorBody(
    val code: String? = null,
    val message: String? = null,
)
