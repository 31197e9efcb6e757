/*
 * String constants for AppError.code that classify a failure separately from its human-facing
 * message.
 */
package com.garsavik.kotlin.core.result

object AppErrorCode {
    const val InvalidRequest = "invalid_request"
    const val Network = "network_error"
    const val NotSignedIn = "not_signed_in"
    const val Serialization = "serialization_error"
    const val Unexpected = "unexpected_error"
}
