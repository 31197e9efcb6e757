package com.garsavik.kotlin.data.backend.soarapi.http

import com.garsavik.kotlin.core.result.AppError
import com.garsavik.kotlin.core.result.AppResult
import kotlinx.serialization.json.Json
import kotlinx.serialization.json.JsonElement

object SoarApiEnvelopeDecoder {
    /**
     * Extra server fields are ignored rather than failing the decode.
     */
    private val json = Json {
        ignoreUnknownKeys = true
        explicitNulls = false
    }

    fun decodeApp(response: SoarApiResponse): AppResult<JsonElement?> =
        runCatching {
            // Any parse failure, including a missing success field, becomes serialization_error
            // below.
            val envelope = json.decodeFromString<SoarApiEnvelope>(response.body)
            if (envelope.success) {
                // A successful envelope without data yields Success(null).
                AppResult.Success(envelope.data)
            } else {
                // A missing error body falls back to generic text; the body's requestId wins over
                // the response's.
                AppResult.Failure(
                    AppError(
                        userMessage = envelope.error?.message ?: "The server could not complete the request.",
                        technicalCode = envelope.error?.code ?: "unexpected_error",
                        requestId = envelope.error?.requestId ?: response.requestId,
                    ),
                )
            }
        }.getOrElse { cause ->
            AppResult.Failure(
                AppError(
                    userMessage = "We could not read the server response.",
                    cause = cause,
                    technicalCode = "serialization_error",
                    requestId = response.requestId,
                ),
            )
        }

    fun decodeBetterAuthError(response: SoarApiResponse): AppError =
        runCatching {
            val error = json.decodeFromString<BetterAuthErrorBody>(response.body)
            AppError(
                userMessage = error.message ?: "The server could not complete the request.",
                technicalCode = error.code ?: "unexpected_error",
                requestId = response.requestId,
            )
        }.getOrElse {
            AppError(
                userMessage = "We could not read the server response.",
                technicalCode = "serialization_error",
                requestId = response.requestId,
            )
        }
}
