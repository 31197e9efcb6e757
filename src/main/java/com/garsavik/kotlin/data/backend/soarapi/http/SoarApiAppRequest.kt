/*
 * Turns raw API responses into typed app results. execute runs the HTTP call and hands successes
 * to decode. For 2xx statuses, decode unwraps the app envelope and decodes its data into T. Other
 * statuses become the envelope's error or a generic fallback.
 */
package com.garsavik.kotlin.data.backend.soarapi.http

import com.garsavik.kotlin.core.result.AppError
import com.garsavik.kotlin.core.result.AppResult
import java.util.concurrent.CancellationException
import kotlinx.serialization.json.Json
import kotlinx.serialization.json.JsonNull
import kotlinx.serialization.json.decodeFromJsonElement

internal object SoarApiAppRequest {
    @JvmField
    val json: Json = Json {
        // Unknown server fields are skipped instead of failing the decode.
        ignoreUnknownKeys = true
        explicitNulls = false
    }

    suspend inline fun <reified T> execute(client: SoarApiHttpClient, request: SoarApiRequest): AppResult<T> =
        when (val response = client.execute(request)) {
            is AppResult.Failure -> response
            is AppResult.Success -> decode<T>(response.data)
        }

    inline fun <reified T> decode(response: SoarApiResponse): AppResult<T> =
        if (response.statusCode in 200..299) {
            when (val envelope = SoarApiEnvelopeDecoder.decodeApp(response)) {
                is AppResult.Failure -> envelope
                is AppResult.Success -> runCatching {
                    // A missing data field is decoded as JsonNull; for a non-nullable T that
                    // throws and ends in the serialization_error below.
                    AppResult.Success(json.decodeFromJsonElement<T>(envelope.data ?: JsonNull))
                }.getOrElse { cause ->
                    if (cause is CancellationException) throw cause
                    AppResult.Failure(
                        AppError(
                            "We could not read the server response.",
                            cause,
                            "serialization_error",
                            requestId = response.requestId
                        )
                    )
                }
            }
        } else {
            // For a non-2xx status such as 404, an envelope that decodes as Success still yields
            // the generic fallback error.
            AppResult.Failure(errorOrFallback(SoarApiEnvelopeDecoder.decodeApp(response)))
        }

    fun error(response: SoarApiResponse): AppError =
        errorOrFallback(SoarApiEnvelopeDecoder.decodeApp(response))

    /**
     * A Success carries no error, so a fixed message stands in.
     */
    fun errorOrFallback(result: AppResult<*>): AppError =
        when (result) {
            is AppResult.Failure -> result.error
            is AppResult.Success -> AppError("The server could not complete the request.")
        }
}
