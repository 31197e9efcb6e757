/*
 * Failure details: a message, optional cause and request id, and a code that defaults to
 * Unexpected.
 */
package com.garsavik.kotlin.core.result

data class AppError(
    val message: String,
    val cause: Throwable? = null,
    val code: String = AppErrorCode.Unexpected,
    val requestId: String? = null,
)
