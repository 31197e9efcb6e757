/*
 * Registers and deletes a device token in the backend's App area through SoarApiHttpClient. Both
 * methods take the same path: send the request, pass transport failures straight through, turn any
 * non-2xx status into an error built from the decoded envelope, then decode the envelope as
 * DeviceTokenResponse only to check its shape before returning Unit. Registration is a PUT with a
 * JSON body marked "android" and a key derived from the token, so repeat calls for one token carry
 * the same idempotency key.
 */
package com.garsavik.kotlin.data.backend.soarapi.repository

import com.garsavik.kotlin.core.result.AppError
import com.garsavik.kotlin.core.result.AppResult
import com.garsavik.kotlin.data.backend.soarapi.http.SoarApiAppRequest
import com.garsavik.kotlin.data.backend.soarapi.http.SoarApiArea
import com.garsavik.kotlin.data.backend.soarapi.http.SoarApiEndpoint
import com.garsavik.kotlin.data.backend.soarapi.http.SoarApiEnvelopeDecoder
import com.garsavik.kotlin.data.backend.soarapi.http.SoarApiHttpClient
import com.garsavik.kotlin.data.backend.soarapi.http.SoarApiRequest
import com.garsavik.kotlin.data.backend.soarapi.http.SoarApiRetryPolicy
import com.garsavik.kotlin.domain.service.DeviceTokenRepository
import io.ktor.http.HttpMethod
import io.ktor.http.encodeURLPathPart
import java.util.UUID
import java.util.concurrent.CancellationException
import javax.inject.Inject
import javax.inject.Singleton
import kotlinx.serialization.json.Json
import kotlinx.serialization.json.JsonNull
import kotlinx.serialization.json.decodeFromJsonElement

@Singleton
class SoarApiDeviceTokenRepository @Inject constructor(
    private val httpClient: SoarApiHttpClient,
) : DeviceTokenRepository {
    /**
     * With explicitNulls off, null properties are left out of the encoded request body; responses
     * are decoded with SoarApiAppRequest.json instead.
     */
    private val json = Json { explicitNulls = false }

    override suspend fun register(token: String): AppResult<Unit> {
        // The early return rewraps a transport Failure as AppResult<Unit> with the same error,
        // since map passes failures through unchanged.
        val response = when (
            val result = httpClient.execute(
                SoarApiRequest(
                    endpoint = SoarApiEndpoint(SoarApiArea.App, "device-tokens"),
                    method = HttpMethod.Put,
                    body = json.encodeToString(
                        DeviceTokenRequest.serializer(),
                        DeviceTokenRequest(token, "android"),
                    ),
                    idempotencyKey = stableKey(token),
                    retryPolicy = SoarApiRetryPolicy.Idempotent,
                ),
            )
        ) {
            is AppResult.Failure -> return result.map { }
            is AppResult.Success -> result.data
        }
        // Any status outside 2xx goes to the error path, so 204 succeeds while 304 or 404 fail.
        if (response.statusCode !in 200..299) {
            // The whole decode result, success or failure, goes to errorOrFallback, so an
            // unreadable error body still yields an AppError.
            return AppResult.Failure(SoarApiAppRequest.errorOrFallback(SoarApiEnvelopeDecoder.decodeApp(response)))
        }
        val envelope = when (val decoded = SoarApiEnvelopeDecoder.decodeApp(response)) {
            is AppResult.Failure -> return decoded.map { }
            is AppResult.Success -> decoded.data
        }
        return try {
            // A null envelope becomes JsonNull so the decoder always gets a JsonElement; the
            // decoded value is discarded and only its shape is checked.
            SoarApiAppRequest.json.decodeFromJsonElement<DeviceTokenResponse>(envelope ?: JsonNull)
            AppResult.Success(Unit)
        } catch (throwable: Throwable) {
            // Cancellation is rethrown so a cancelled coroutine stops instead of being reported as
            // a serialization error.
            if (throwable is CancellationException) throw throwable
            AppResult.Failure(AppError("We could not read the server response.", throwable, "serialization_error", response.requestId))
        }
    }

    /**
     * No idempotency key or retry policy is passed here, so SoarApiRequest's defaults apply.
     */
    override suspend fun delete(token: String): AppResult<Unit> {
        // The token is percent-encoded so it stays one path segment, for example "a/b" becomes
        // "a%2Fb".
        val response = when (
            val result = httpClient.execute(
                SoarApiRequest(
                    endpoint = SoarApiEndpoint(SoarApiArea.App, "device-tokens/${token.encodeURLPathPart()}"),
                    method = HttpMethod.Delete,
                ),
            )
        ) {
            is AppResult.Failure -> return result.map { }
            is AppResult.Success -> result.data
        }
        if (response.statusCode !in 200..299) {
            return AppResult.Failure(SoarApiAppRequest.errorOrFallback(SoarApiEnvelopeDecoder.decodeApp(response)))
        }
        val envelope = when (val decoded = SoarApiEnvelopeDecoder.decodeApp(response)) {
            is AppResult.Failure -> return decoded.map { }
            is AppResult.Success -> decoded.data
        }
        return try {
            SoarApiAppRequest.json.decodeFromJsonElement<DeviceTokenResponse>(envelope ?: JsonNull)
            AppResult.Success(Unit)
        } catch (throwable: Throwable) {
            if (throwable is CancellationException) throw throwable
            // The response's requestId is attached so the failure can be matched to the server
            // call.
            AppResult.Failure(AppError("We could not read the server response.", throwable, "serialization_error", response.requestId))
        }
    }

    // Same token always yields the same idempotency key.
    private fun stableKey(token: String): String = "device-token-${UUID.nameUUIDFromBytes(token.encodeToByteArray())}"

}

// Transforms the success value, passing failures through unchanged.
private inline fun <T, R> AppResult<T>.map(transform: (T) -> R): AppResult<R> = when (this) {
    is AppResult.Success -> AppResult.Success(transform(data))
    is AppResult.Failure -> this
}
