/*
 * Turns raw response bodies into AppResult values or AppError objects with one lenient JSON
 * parser. decodeApp reads the success envelope and maps its error, while decodeBetterAuthError
 * reads a BetterAuthErrorBody. Both fall back to a serialization_error when the body cannot be
 * parsed.
 */
package com.garsavik.kotlin.data.backend.soarapi.http

import com.garsavik.kotlin.core.result.AppError
import com.garsavik.kotlin.core.result.AppResult
import kotlinx.serialization.json.Json
import kotlinx.serialization.json.JsonElement

object SoarApiEnvelopeDecoder {
    /**
     * Unknown keys are ignored, so extra server fields don't break decoding.
     */
    private val json = Json {
        ignoreUnknownKeys = true
        explicitNulls = false
    }

    /**
     * Any parse failure, including a non-JSON body or an error object lacking code or message,
     * becomes a serialization_error Failure carrying the cause. Defaults apply only when the error
     * object is absent, and the body's request id is preferred over the response's.
     */
    internal fun decodeApp(response: SoarApiResponse): AppResult<JsonElement?> =
        runCatching {
            val envelope = json.decodeFromString<SoarApiEnvelope>(response.body)
            if (envelope.success) {
                AppResult.Success(envelope.data)
            } else {
                AppResult.Failure(
                    AppError(
                        message = envelope.error?.message ?: "The server could not complete the request.",
                        code = envelope.error?.code ?: "unexpected_error",
                        requestId = envelope.error?.requestId ?: response.requestId,
                    ),
                )
            }
        }.getOrElse { cause ->
            AppResult.Failure(
                AppError(
                    message = "We could not read the server response.",
                    cause = cause,
                    code = "serialization_error",
                    requestId = response.requestId,
                ),
            )
        }

    internal fun decodeBetterAuthError(response: SoarApiResponse): AppError =
        runCatching {
            val error = json.decodeFromString<BetterAuthErrorBody>(response.body)
            AppError(
                message = error.message ?: "The server could not complete the request.",
                code = error.code ?: "unexpected_error",
                requestId = response.requestId,
            )
        }.getOrElse {
            AppError(
                message = "We could not read the server response.",
                code = "serialization_error",
                requestId = response.requestId,
            )
        }
}
