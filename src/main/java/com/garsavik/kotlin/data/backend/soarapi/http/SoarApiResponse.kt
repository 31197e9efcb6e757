/*
 * Holds one Soar API reply as raw body text with its status and request id; authToken defaults to
 * null.
 */
package com.garsavik.kotlin.data.backend.soarapi.http

internal data class SoarApiResponse(
    val statusCode: Int,
    val body: String,
    val requestId: String,
    val authToken: String? = null,
)
