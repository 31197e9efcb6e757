/*
 * Bundles what one Soar API call needs; the defaults give an authenticated GET with no body, no
 * idempotency key and the Never retry policy.
 */
package com.garsavik.kotlin.data.backend.soarapi.http

import io.ktor.http.HttpMethod

internal data class SoarApiRequest(
    val endpoint: SoarApiEndpoint,
    val method: HttpMethod = HttpMethod.Get,
    val body: String? = null,
    val authenticated: Boolean = true,
    val idempotencyKey: String? = null,
    val retryPolicy: SoarApiRetryPolicy = SoarApiRetryPolicy.Never,
)
