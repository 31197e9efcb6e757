/*
 * Keeps the signed-in session in memory and in step with the stored token and the server's auth
 * endpoint. Callers observe session and isLoading, call restore to check a stored token against
 * the server, call establish after a successful sign-in, and clear the session on sign-out.
 * Server-side invalidations arrive through a signal collected for the life of the application
 * scope. Every change to the session runs under one mutex, so restore, establish and clearing
 * never interleave.
 */
package com.garsavik.kotlin.data.backend.soarapi.session

import com.garsavik.kotlin.core.result.AppError
import com.garsavik.kotlin.core.result.AppResult
import com.garsavik.kotlin.data.backend.soarapi.http.SecureTokenStore
import com.garsavik.kotlin.data.backend.soarapi.http.SessionInvalidationSignal
import com.garsavik.kotlin.data.backend.soarapi.http.SoarApiArea
import com.garsavik.kotlin.data.backend.soarapi.http.SoarApiEndpoint
import com.garsavik.kotlin.data.backend.soarapi.http.SoarApiHttpClient
import com.garsavik.kotlin.data.backend.soarapi.http.SoarApiRequest
import com.garsavik.kotlin.data.backend.soarapi.http.SoarApiRetryPolicy
import com.garsavik.kotlin.domain.model.AppSession
import com.garsavik.kotlin.domain.model.AppUser
import com.garsavik.kotlin.domain.model.UserID

import java.util.concurrent.CancellationException

import javax.inject.Inject
import javax.inject.Singleton

import kotlinx.coroutines.CoroutineScope
import kotlinx.coroutines.flow.MutableStateFlow
import kotlinx.coroutines.flow.StateFlow
import kotlinx.coroutines.flow.asStateFlow
import kotlinx.coroutines.launch
import kotlinx.coroutines.sync.Mutex
import kotlinx.coroutines.sync.withLock
import kotlinx.serialization.json.Json

@Singleton
class SoarApiSessionCoordinator @Inject constructor(
    private val tokenStore: SecureTokenStore,
    private val httpClient: SoarApiHttpClient,
    invalidationSignal: SessionInvalidationSignal,
    applicationScope: CoroutineScope,
) {
    /**
     * Kotlin's Mutex is not reentrant, so code already inside withLock must call
     * clearLocalSessionLocked and never clearLocalSession, or it would wait on itself forever.
     */
    private val mutex = Mutex()
    private val mutableSession = MutableStateFlow<AppSession?>(null)
    /**
     * Starts true so observers treat the session as unknown until the first restore finishes,
     * instead of briefly showing a signed-out state.
     */
    private val mutableLoading = MutableStateFlow(true)
    /**
     * Unknown keys are ignored so extra server fields don't break decoding; with explicitNulls
     * off, nullable fields missing from the payload decode as null.
     */
    private val json =
        Json {
            ignoreUnknownKeys = true
            explicitNulls = false
        }

    val session: StateFlow<AppSession?> = mutableSession.asStateFlow()
    val isLoading: StateFlow<Boolean> = mutableLoading.asStateFlow()

    init {
        // Every invalidation waits for the mutex, so one arriving during a restore clears the
        // session only after that restore has finished.
        applicationScope.launch {
            invalidationSignal.invalidations.collect {
                invalidateOnce()
            }
        }
    }

    suspend fun restore(): AppResult<AppSession?> =
        mutex.withLock {
            // The return statements below sit inside the try, so the finally block resets loading
            // on every exit path, including early returns.
            mutableLoading.value = true
            try {
                // Only the presence of a stored token matters here; the client attaches it itself.
                // With no stored token there is no network call; the session is simply null.
                tokenStore.read() ?: run {
                    mutableSession.value = null
                    return AppResult.Success(null)
                }

                val response = httpClient.execute(
                    SoarApiRequest(
                        endpoint = SoarApiEndpoint(SoarApiArea.Auth, "get-session"),
                        retryPolicy = SoarApiRetryPolicy.Idempotent,
                    ),
                ).let { result ->
                    if (result is AppResult.Failure) return result
                    (result as AppResult.Success).data
                }

                // A 401 or a literal JSON null body means the server has no session for this
                // token, so it counts as signed out rather than as an error.
                if (response.statusCode == 401 || response.body.trim() == "null") {
                    clearLocalSessionLocked()
                    return AppResult.Success(null)
                }

                // Any other non-2xx status, such as 503, returns a failure but keeps the stored
                // token, so a later restore can try again.
                if (response.statusCode !in 200..299) {
                    return AppResult.Failure(
                        AppError(
                            message = "We could not restore your session.",
                            requestId = response.requestId,
                        ),
                    )
                }

                // A malformed body throws here and is turned into the generic failure by the catch
                // below.
                val payload = json.decodeFromString(BetterAuthSessionPayload.serializer(), response.body)
                val appUser = payload.user?.toAppUser() ?: run {
                    clearLocalSessionLocked()
                    return AppResult.Success(null)
                }
                val success = AppResult.Success(AppSession(appUser))
                mutableSession.value = success.data
                success
            } catch (exception: CancellationException) {
                throw exception
            } catch (t: Throwable) {
                AppResult.Failure(
                    AppError(
                        message = "We could not restore your secure session.",
                        cause = t,
                    ),
                )
            } finally {
                mutableLoading.value = false
            }
        }

    suspend fun clearLocalSession(): AppResult<Unit> =
        mutex.withLock {
            clearLocalSessionLocked()
        }

    /**
     * The local clear always runs, and the server's failure wins: a server Failure is returned
     * even if the local clear succeeded, and with a server Success the local clear result is
     * returned.
     */
    suspend fun clearAfterTerminalSessionAction(serverResult: AppResult<Unit>): AppResult<Unit> {
        val localClearResult = clearLocalSession()
        return when (serverResult) {
            is AppResult.Success -> localClearResult
            is AppResult.Failure -> serverResult
        }
    }

    /**
     * Sets only the in-memory session and writes nothing to the token store.
     */
    suspend fun establish(user: AppUser): AppResult<Unit> =
        mutex.withLock {
            mutableSession.value = AppSession(user)
            AppResult.Success(Unit)
        }

    internal suspend fun invalidateOnce(): AppResult<Unit> =
        mutex.withLock {
            clearLocalSessionLocked()
        }

    /**
     * The session is set to null even when clearing the token store fails, so the app is signed
     * out in memory either way and only the failure is reported.
     */
    private suspend fun clearLocalSessionLocked(): AppResult<Unit> {
        val clearResult = runCatching { tokenStore.clear() }
        mutableSession.value = null
        return clearResult.fold(
            onSuccess = { AppResult.Success(Unit) },
            onFailure = { error ->
                AppResult.Failure(
                    AppError(
                        message = "We could not clear your secure session.",
                        cause = error,
                    ),
                )
            },
        )
    }

    private fun BetterAuthUserPayload.toAppUser(): AppUser =
        AppUser(
            id = UserID(id),
            email = email,
            name = name,
            image = image,
            emailVerified = emailVerified,
        )
}
