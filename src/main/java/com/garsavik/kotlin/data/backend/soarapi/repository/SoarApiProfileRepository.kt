/*
 * Fetches the profile and updates it through the App-area "profile" endpoint, using
 * SoarApiHttpClient for both calls. Each response goes through the same steps. A transport failure
 * passes straight through. A status from 200 through 299 has its envelope unwrapped by
 * SoarApiEnvelopeDecoder and its payload decoded into AppUserDto. Any other status is turned into
 * an error by SoarApiAppRequest.errorOrFallback. The DTO becomes the domain Profile only at the
 * end, through the file-private map helper, so toProfile never runs on a failure.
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
import com.garsavik.kotlin.domain.model.Profile
import com.garsavik.kotlin.domain.model.ProfileDraft
import com.garsavik.kotlin.domain.service.ProfileRepository

import io.ktor.http.HttpMethod

import java.util.concurrent.CancellationException

import javax.inject.Inject
import javax.inject.Singleton

import kotlinx.serialization.json.Json
import kotlinx.serialization.json.JsonElement
import kotlinx.serialization.json.JsonNull

@Singleton
class SoarApiProfileRepository @Inject constructor(
    private val httpClient: SoarApiHttpClient
) : ProfileRepository {

    /**
     * Only the PATCH body is encoded with this instance, while responses are decoded with
     * SoarApiAppRequest.json. With explicitNulls on, a null property that does get encoded is
     * written as a JSON null instead of being left out.
     */
    private val json = Json {
        explicitNulls = true
    }

    override suspend fun fetch(): AppResult<Profile> {
        // This read is marked idempotent so the retry policy may repeat it. The update below sets
        // no policy, so it gets whatever SoarApiRequest uses by default.
        val result = httpClient.execute(
            SoarApiRequest(
                endpoint = SoarApiEndpoint(SoarApiArea.App, "profile"),
                retryPolicy = SoarApiRetryPolicy.Idempotent
            )
        )
        val decoded: AppResult<AppUserDto> = when (result) {
            is AppResult.Failure -> result
            is AppResult.Success -> {
                val data = result.data
                // Only 200 through 299 inclusive count as success. For example, 302 or 404 take
                // the else branch, even when the body holds a valid envelope.
                if (data.statusCode in 200..299) {
                    when (val envelope = SoarApiEnvelopeDecoder.decodeApp(data)) {
                        is AppResult.Failure -> envelope
                        is AppResult.Success -> try {
                            // A missing payload is decoded as JSON null.
                            val element: JsonElement = envelope.data ?: JsonNull
                            // AppUserDto's serializer is not nullable, so a JsonNull payload
                            // throws here. It ends up as the serialization_error failure below,
                            // not as a success.
                            AppResult.Success(
                                SoarApiAppRequest.json.decodeFromJsonElement(AppUserDto.serializer(), element)
                            )
                        } catch (e: CancellationException) {
                            // The imported class is the JVM CancellationException that coroutine
                            // cancellation uses. Rethrowing it keeps cancellation working, and
                            // without this clause the Throwable catch below would report it as a
                            // parse error.
                            throw e
                        } catch (e: Throwable) {
                            // Any other decoding error becomes a failure with a fixed user-facing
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
                    // The body of a non-2xx response is still run through the envelope decoder.
                    // errorOrFallback then builds this status's AppError from whatever that
                    // decoding returns.
                    AppResult.Failure(SoarApiAppRequest.errorOrFallback(SoarApiEnvelopeDecoder.decodeApp(data)))
                }
            }
        }
        return decoded.map { profile -> profile.toProfile() }
    }

    override suspend fun update(draft: ProfileDraft): AppResult<Profile> {
        // Unlike fetch, this request names no retry policy. The draft is wrapped in
        // ProfileUpdateRequest and encoded with the local json instance above.
        val result = httpClient.execute(
            SoarApiRequest(
                endpoint = SoarApiEndpoint(SoarApiArea.App, "profile"),
                method = HttpMethod.Patch,
                body = json.encodeToString(
                    ProfileUpdateRequest.serializer(),
                    ProfileUpdateRequest(draft)
                )
            )
        )
        // Handling matches fetch step for step, so a response without a payload also fails here
        // with serialization_error.
        val decoded: AppResult<AppUserDto> = when (result) {
            is AppResult.Failure -> result
            is AppResult.Success -> {
                val data = result.data
                if (data.statusCode in 200..299) {
                    when (val envelope = SoarApiEnvelopeDecoder.decodeApp(data)) {
                        is AppResult.Failure -> envelope
                        is AppResult.Success -> try {
                            // A missing payload is decoded as JSON null.
                            val element: JsonElement = envelope.data ?: JsonNull
                            AppResult.Success(
                                SoarApiAppRequest.json.decodeFromJsonElement(AppUserDto.serializer(), element)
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
        return decoded.map { profile -> profile.toProfile() }
    }
}

/**
 * Only a success value is transformed, and a Failure is returned unchanged. So transform runs at
 * most once and never on an error.
 */
private inline fun <T, R> AppResult<T>.map(transform: (T) -> R): AppResult<R> =
    when (this) {
        is AppResult.Success -> AppResult.Success(transform(data))
        is AppResult.Failure -> this
    }
