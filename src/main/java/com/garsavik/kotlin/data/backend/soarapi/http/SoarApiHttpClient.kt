/*
 * Sends requests to the Soar API over a Ktor OkHttp client and returns the status, body, request
 * id and any new auth token. execute loops over the retry policy's attempts and calls perform for
 * each one. perform builds the URL from config and the endpoint area, sets the origin, request id,
 * idempotency and bearer headers, and saves any set-auth-token header. A 401 on an App-area
 * endpoint invalidates the session, and 5xx responses and thrown errors are retried with a growing
 * delay. Other statuses, including 4xx, come back as Success for callers to decode.
 */
package com.garsavik.kotlin.data.backend.soarapi.http

import io.ktor.client.HttpClient
import io.ktor.client.engine.okhttp.OkHttp
import io.ktor.client.plugins.HttpTimeout
import io.ktor.client.plugins.contentnegotiation.ContentNegotiation
import io.ktor.serialization.kotlinx.json.json
import kotlinx.serialization.json.Json
import com.garsavik.kotlin.core.backend.SoarApiConfig
import com.garsavik.kotlin.core.result.AppError
import com.garsavik.kotlin.core.result.AppResult
import io.ktor.client.request.HttpRequestBuilder
import io.ktor.client.request.header
import io.ktor.client.request.request
import io.ktor.client.request.setBody
import io.ktor.client.request.url
import io.ktor.client.statement.HttpResponse
import io.ktor.client.statement.bodyAsText
import io.ktor.http.ContentType
import io.ktor.http.HttpHeaders
import io.ktor.http.contentType
import java.io.IOException
import java.util.UUID
import java.util.concurrent.CancellationException
import javax.inject.Inject
import javax.inject.Singleton
import kotlinx.coroutines.delay

/**
 * Setting expectSuccess to false keeps non-2xx responses from throwing, so their status codes
 * reach the retry and 401 checks in execute.
 */
fun createSoarApiHttpClient(): HttpClient =
    HttpClient(OkHttp) {
        expectSuccess = false

        install(ContentNegotiation) {
            json(
                Json {
                    ignoreUnknownKeys = true
                    explicitNulls = false
                },
            )
        }

        install(HttpTimeout) {
            connectTimeoutMillis = 10_000
            requestTimeoutMillis = 20_000
            socketTimeoutMillis = 20_000
        }
    }

@Singleton
class SoarApiHttpClient @Inject constructor(
    private val config: SoarApiConfig,
    private val tokenStore: SecureTokenStore,
    private val invalidationSignal: SessionInvalidationSignal,
    private val client: HttpClient = createSoarApiHttpClient()
) {
    /**
     * With attempts of 3, a network error, then a 500, then a 200 waits 150 ms, then 300 ms, and
     * returns the 200. If every attempt throws, the last error is returned as a Failure. With
     * attempts of 0 the loop never runs and the generic failure is returned.
     */
    internal suspend fun execute(request: SoarApiRequest): AppResult<SoarApiResponse> {
        var lastError: AppError? = null

        repeat(request.retryPolicy.attempts) { attempt ->
            try {
                val response = perform(request)

                if (response.statusCode == 401 &&
                    request.endpoint.area == SoarApiArea.App
                ) {
                    invalidationSignal.invalidate()
                }

                // Server errors are retried while attempts remain; the last one is returned as is.
                if (response.statusCode >= 500 &&
                    attempt + 1 < request.retryPolicy.attempts
                ) {
                    // return@repeat skips to the next attempt, so the delay at the end of the loop
                    // is not added a second time.
                    delay(RETRY_DELAY_MS * (attempt + 1))
                    return@repeat
                }

                return AppResult.Success(response)
            } catch (exception: IOException) {
                lastError = AppError(
                    message = "Check your connection and try again.",
                    cause = exception,
                    code = "network_error"
                )
            } catch (exception: CancellationException) {
                // Cancellation is rethrown so that the Throwable branch below does not swallow it
                // and turn it into a retry.
                throw exception
            } catch (exception: Throwable) {
                lastError = AppError(
                    message = "We could not complete the request. Please try again.",
                    cause = exception,
                    code = "unexpected_error"
                )
            }

            if (attempt + 1 < request.retryPolicy.attempts) {
                delay(RETRY_DELAY_MS * (attempt + 1))
            }
        }

        return AppResult.Failure(
            lastError ?: AppError("The request could not be completed.")
        )
    }

    private suspend fun perform(request: SoarApiRequest): SoarApiResponse {
        // A new id is generated for each attempt, so retries send different X-Request-Id values.
        val requestId = UUID.randomUUID().toString()

        val response = client.request {
            url(endpointUrl(request.endpoint))
            method = request.method
            configureHeaders(request, requestId)

            request.body?.let { body ->
                contentType(ContentType.Application.Json)
                setBody(body)
            }
        }

        // A non-blank set-auth-token header replaces the stored token and marks the session
        // active, whatever the status code.
        response.headers[SET_AUTH_TOKEN_HEADER]
            ?.takeUnless(String::isBlank)
            ?.let { token ->
                tokenStore.replace(token)
                invalidationSignal.markSessionActive()
            }

        return response.toSoarApiResponse(requestId)
    }

    private suspend fun HttpRequestBuilder.configureHeaders(
        request: SoarApiRequest,
        requestId: String
    ) {
        header(HttpHeaders.Origin, config.origin)
        header(REQUEST_ID_HEADER, requestId)

        request.idempotencyKey?.let { key ->
            header(IDEMPOTENCY_KEY_HEADER, key)
        }

        // If no token is stored, an authenticated request is sent without an Authorization header.
        if (request.authenticated) {
            tokenStore.read()?.let { token ->
                header(HttpHeaders.Authorization, "Bearer $token")
            }
        }
    }

    /**
     * Plain concatenation puts exactly one slash between the area prefix and the path, so neither
     * side should supply its own.
     */
    private fun endpointUrl(endpoint: SoarApiEndpoint): String =
        config.baseUrl +
            endpoint.area.pathPrefix +
            "/" +
            endpoint.path

    /**
     * The server's X-Request-Id takes precedence over the locally generated one, and a blank auth
     * token becomes null.
     */
    private suspend fun HttpResponse.toSoarApiResponse(
        requestId: String
    ): SoarApiResponse =
        SoarApiResponse(
            statusCode = status.value,
            body = bodyAsText(),
            requestId = headers[REQUEST_ID_HEADER] ?: requestId,
            authToken = headers[SET_AUTH_TOKEN_HEADER]?.takeIf { value ->
                value.isNotBlank()
            }
        )

    companion object {
        const val IDEMPOTENCY_KEY_HEADER = "Idempotency-Key"
        const val REQUEST_ID_HEADER = "X-Request-Id"
        private const val RETRY_DELAY_MS = 150L
        const val SET_AUTH_TOKEN_HEADER = "set-auth-token"
    }
}
