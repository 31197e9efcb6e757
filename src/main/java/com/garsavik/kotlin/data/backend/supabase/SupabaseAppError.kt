package com.garsavik.kotlin.data.backend.supabase

import com.garsavik.kotlin.core.result.AppError
import com.garsavik.kotlin.core.result.AppErrorCode
import com.garsavik.kotlin.core.result.toAppError
import com.garsavik.kotlin.data.backend.supabase.auth.SupabaseNotSignedInException
import io.github.jan.supabase.auth.exception.AuthRestException
import io.github.jan.supabase.exceptions.HttpRequestException
import io.github.jan.supabase.exceptions.RestException
import java.io.IOException

/**
 * Maps a failure of a Supabase call to an [AppError]. Callers rethrow cancellation first.
 *
 * Server error replies are worded by the app's own auth cues (see [toAppError]): a wrong password
 * reads "Email or password is incorrect.", unknown replies get the generic line; the auth error
 * code (e.g. `invalid_credentials`) is kept as [AppError.code]. Requests that never got a reply
 * count as network errors; anything else goes through [toAppError].
 */
fun Throwable.toSupabaseAppError(): AppError = when (this) {
    is SupabaseNotSignedInException -> AppError(
        message = message ?: "Sign in to continue.",
        cause = this,
        code = AppErrorCode.NotSignedIn,
    )
    is RestException -> IllegalStateException(listOfNotNull(error, description).joinToString("\n"))
        .toAppError()
        .copy(cause = this, code = if (this is AuthRestException) error else AppErrorCode.Unexpected)
    is HttpRequestException -> IOException(message, this).toAppError().copy(cause = this)
    else -> toAppError()
}
