/*
 * Deletes the signed-in user's account through an authenticated DELETE to the app-area account
 * endpoint and turns the HTTP outcome into an AppResult<Unit>. Responses outside the 2xx range are
 * decoded with SoarApiEnvelopeDecoder to extract a server error. Every outcome, failures included,
 * is then passed to the session coordinator before it reaches the caller.
 */
package com.garsavik.kotlin.data.backend.soarapi.auth

import com.garsavik.kotlin.core.result.AppError
import com.garsavik.kotlin.core.result.AppResult
import com.garsavik.kotlin.data.backend.soarapi.http.SoarApiArea
import com.garsavik.kotlin.data.backend.soarapi.http.SoarApiEndpoint
import com.garsavik.kotlin.data.backend.soarapi.http.SoarApiEnvelopeDecoder
import com.garsavik.kotlin.data.backend.soarapi.http.SoarApiHttpClient
import com.garsavik.kotlin.data.backend.soarapi.http.SoarApiRequest
import com.garsavik.kotlin.data.backend.soarapi.session.SoarApiSessionCoordinator
import com.garsavik.kotlin.domain.service.AccountService

import io.ktor.http.HttpMethod

import javax.inject.Inject
import javax.inject.Singleton

@Singleton
class SoarApiAccountService @Inject constructor(
    private val httpClient: SoarApiHttpClient,
    private val sessionCoordinator: SoarApiSessionCoordinator,
) : AccountService {
    override suspend fun deleteAccount(): AppResult<Unit> {
        val result: AppResult<Unit> =
            when (val response = httpClient.execute(SoarApiRequest(SoarApiEndpoint(SoarApiArea.App, "account"), HttpMethod.Delete, authenticated = true))) {
                is AppResult.Failure -> response
                is AppResult.Success ->
                    if (response.data.statusCode in 200..299) {
                        AppResult.Success(Unit)
                    } else {
                        // If decodeApp returns Success for an error status, there is no error to
                        // report, so errorOrUnexpected substitutes a generic message.
                        AppResult.Failure(SoarApiEnvelopeDecoder.decodeApp(response.data).errorOrUnexpected())
                    }
            }
        // Runs on failure as well as success, and its return value, not result directly, is what
        // the caller receives.
        return sessionCoordinator.clearAfterTerminalSessionAction(result)
    }

    /**
     * Maps a decoded envelope to an AppError: the decoder's own error on failure, otherwise a
     * fixed fallback message.
     */
    private fun AppResult<*>.errorOrUnexpected(): AppError =
        when (this) {
            is AppResult.Failure -> error
            is AppResult.Success -> AppError("The server could not complete the request.")
        }
}
