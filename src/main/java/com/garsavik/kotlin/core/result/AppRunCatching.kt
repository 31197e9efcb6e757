package com.garsavik.kotlin.core.result

import java.io.IOException
import java.util.concurrent.CancellationException

import kotlinx.serialization.SerializationException

/**
 * Cancellation is rethrown so it propagates instead of becoming a Failure. Every other Throwable,
 * Errors included, goes through errorMapper.
 */
inline fun <T> appRunCatching(
    errorMapper: (Throwable) -> AppError = Throwable::toAppError,
    block: () -> T,
): AppResult<T> = try {
    AppResult.Success(block())
} catch (cause: CancellationException) {
    throw cause
} catch (cause: Throwable) {
    AppResult.Failure(errorMapper(cause))
}

/**
 * Suspend form of appRunCatching. Rethrowing cancellation keeps a cancelled coroutine from being
 * reported as a Failure.
 */
suspend inline fun <T> appSuspendRunCatching(
    errorMapper: (Throwable) -> AppError = Throwable::toAppError,
    block: suspend () -> T,
): AppResult<T> = try {
    AppResult.Success(block())
} catch (cause: CancellationException) {
    throw cause
} catch (cause: Throwable) {
    AppResult.Failure(errorMapper(cause))
}

/**
 * Default mapping from framework-shaped failures into a short, human-facing
 * [AppError.message]; the original throwable is kept in `cause`.
 *
 * Explicit mappings: [IOException] (offline/network), [SerializationException] (malformed server
 * payload), [IllegalArgumentException] (invalid request — its own `message` is used). For an
 * [IllegalStateException] the message is only used when [friendlyAuthFallback] recognises it;
 * otherwise a generic line is shown instead of the raw message.
 */
fun Throwable.toAppError(): AppError {
    val message: String = when (this) {
        is IOException -> "Check your connection and try again."
        is SerializationException -> "We could not read the server response."
        is IllegalArgumentException -> message ?: "The request was invalid."
        is IllegalStateException -> message?.let(::friendlyAuthFallback) ?: "Something went wrong. Please try again."
        else -> message ?: "Something went wrong. Please try again."
    }

    // Only these three types get specific codes. IllegalStateException falls to Unexpected even
    // when friendlyAuthFallback recognised its message.
    return AppError(
        message = message,
        cause = this,
        code = when (this) {
            is IOException -> AppErrorCode.Network
            is SerializationException -> AppErrorCode.Serialization
            is IllegalArgumentException -> AppErrorCode.InvalidRequest
            else -> AppErrorCode.Unexpected
        },
    )
}

private fun friendlyAuthFallback(message: String): String? {
    val normalized = message.lowercase()

    // Matching is case-insensitive and the first branch wins: "Invalid login, too many tries"
    // gives the incorrect-password line. null lets the caller fall back to generic text.
    return when {
        "invalid login" in normalized || "invalid credentials" in normalized -> "Email or password is incorrect."
        "email not confirmed" in normalized -> "Please verify your email before signing in."
        "otp" in normalized && "expired" in normalized -> "That code has expired. Request a new code and try again."
        "rate limit" in normalized || "too many" in normalized -> "Too many attempts. Please wait a moment and try again."
        "weak password" in normalized -> "Choose a stronger password and try again."
        else -> null
    }
}
