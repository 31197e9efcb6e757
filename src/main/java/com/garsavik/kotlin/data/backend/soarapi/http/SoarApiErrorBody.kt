/*
 * Error details from a failed envelope, with an optional request id.
 */
package com.garsavik.kotlin.data.backend.soarapi.http

import kotlinx.serialization.Serializable

@Serializable
data class SoarApiErrorBody(
    val code: String,
    val message: String,
    val requestId: String? = null,
)
