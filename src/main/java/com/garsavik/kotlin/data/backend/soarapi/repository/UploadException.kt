package com.garsavik.kotlin.data.backend.soarapi.repository

/**
 * Ends an upload flow; code is the app error code, such as upload_too_large.
 */
class UploadException(
    message: String,
    val code: String,
    cause: Throwable? = null,
) : Exception(message, cause)
