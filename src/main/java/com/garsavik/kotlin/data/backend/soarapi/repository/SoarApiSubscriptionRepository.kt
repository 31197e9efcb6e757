/*
 * Reads the current subscription and requests a management portal link from the App-area
 * subscription endpoints, through SoarApiHttpClient. Both methods share one way of handling
 * responses. Transport failures pass through, responses from 200 through 299 are unwrapped by
 * SoarApiEnvelopeDecoder and decoded with SoarApiAppRequest.json, and other statuses become errors
 * through errorOrFallback. The methods differ on a missing payload. fetch decodes with a nullable
 * serializer and reports no subscription as a successful null. The portal DTO is not nullable, so
 * a missing payload there becomes a serialization_error failure.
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
import com.garsavik.kotlin.domain.model.SubscriptionSnapshot
import com.garsavik.kotlin.domain.service.SubscriptionRepository

import io.ktor.http.HttpMethod

import java.util.concurrent.CancellationException

import javax.inject.Inject
import javax.inject.Singleton

import kotlinx.serialization.builtins.nullable
import kotlinx.serialization.json.JsonElement
import kotlinx.serialization.json.JsonNull

@Singleton
class SoarApiSubscriptionRepository @Inject constructor(
    private val httpClient: SoarApiHttpClient
) : SubscriptionRepository {

    override suspend fun fetch(): AppResult<SubscriptionSnapshot?> {
        // Retrying is allowed for this read because the policy is Idempotent. createManagementUrl
        // sets no policy and gets SoarApiRequest's default.
        val result = httpClient.execute(
            SoarApiRequest(
                endpoint = SoarApiEndpoint(SoarApiArea.App, "subscription"),
                retryPolicy = SoarApiRetryPolicy.Idempotent
            )
        )
        val decoded: AppResult<SubscriptionDto?> = when (result) {
            is AppResult.Failure -> result
            is AppResult.Success -> {
                val data = result.data
                // Only 200 through 299 inclusive reach the envelope decoding. For example, 301 or
                // 500 take the else branch.
                if (data.statusCode in 200..299) {
                    when (val envelope = SoarApiEnvelopeDecoder.decodeApp(data)) {
                        is AppResult.Failure -> envelope
                        is AppResult.Success -> try {
                            // A missing payload is decoded as JSON null, meaning no subscription.
                            val element: JsonElement = envelope.data ?: JsonNull
                            // The nullable serializer accepts JsonNull, so a null or missing
                            // payload decodes to a null DTO instead of throwing. That null means
                            // there is no subscription.
                            AppResult.Success(
                                SoarApiAppRequest.json.decodeFromJsonElement(
                                    SubscriptionDto.serializer().nullable,
                                    element
                                )
                            )
                        } catch (e: CancellationException) {
                            // This is the JVM CancellationException that coroutines use for
                            // cancellation. Rethrowing it stops the Throwable clause below from
                            // turning cancellation into a serialization_error.
                            throw e
                        } catch (e: Throwable) {
                            // Other decoding errors become a failure with a fixed user-facing
                            // message. The failure also carries the exception as cause, the code
                            // serialization_error and the response's requestId.
                            AppResult.Failure(
                                AppError(
                                    "We could not read the server response.",
                                    e,
                                    "serialization_error",
                                    data.requestId
                                )
                            )
                        }
                    }
                } else {
                    // The body of a failed status is still decoded as an envelope. errorOrFallback
                    // then builds the AppError from that result.
                    AppResult.Failure(SoarApiAppRequest.errorOrFallback(SoarApiEnvelopeDecoder.decodeApp(data)))
                }
            }
        }
        return when (decoded) {
            is AppResult.Success -> AppResult.Success(decoded.data?.toDomain())
            is AppResult.Failure -> decoded
        }
    }

    override suspend fun createManagementUrl(): AppResult<String?> {
        // The request sends the literal body {} with POST and names no retry policy, so it uses
        // the default of SoarApiRequest.
        val result = httpClient.execute(
            SoarApiRequest(
                endpoint = SoarApiEndpoint(SoarApiArea.App, "subscription/portal"),
                method = HttpMethod.Post,
                body = "{}"
            )
        )
        val decoded: AppResult<SubscriptionPortalDto> = when (result) {
            is AppResult.Failure -> result
            is AppResult.Success -> {
                val data = result.data
                if (data.statusCode in 200..299) {
                    when (val envelope = SoarApiEnvelopeDecoder.decodeApp(data)) {
                        is AppResult.Failure -> envelope
                        is AppResult.Success -> try {
                            // A missing payload is decoded as JSON null.
                            val element: JsonElement = envelope.data ?: JsonNull
                            // SubscriptionPortalDto's serializer is not nullable, so a missing
                            // payload throws here. It is reported as serialization_error.
                            AppResult.Success(
                                SoarApiAppRequest.json.decodeFromJsonElement(
                                    SubscriptionPortalDto.serializer(),
                                    element
                                )
                            )
                        } catch (e: CancellationException) {
                            throw e
                        } catch (e: Throwable) {
                            AppResult.Failure(
                                AppError(
                                    "We could not read the server response.",
                                    e,
                                    "serialization_error",
                                    data.requestId
                                )
                            )
                        }
                    }
                } else {
                    AppResult.Failure(SoarApiAppRequest.errorOrFallback(SoarApiEnvelopeDecoder.decodeApp(data)))
                }
            }
        }
        // Only the portalUrl field of the decoded DTO is kept, and a failure passes through
        // unchanged.
        return when (decoded) {
            is AppResult.Success -> AppResult.Success(decoded.data.portalUrl)
            is AppResult.Failure -> decoded
        }
    }
}

private fun <T, R> AppResult<T>.map(transform: (T) -> R): AppResult<R> = when (this) {
    is AppResult.Success -> AppResult.Success(transform(data))
    is AppResult.Failure -> this
}
