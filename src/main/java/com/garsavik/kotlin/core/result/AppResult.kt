package com.garsavik.kotlin.core.result

/**
 * A small, explicit result wrapper for app-shaped operations.
 *
 * Expected failures should be represented as [AppResult.Failure]. Exceptions are for
 * unrecoverable programmer mistakes and framework cancellation.
 */
sealed interface AppResult<out T> {
    data class Success<T>(val data: T) : AppResult<T>
    /**
     * Failure is AppResult<Nothing>, so with out T it fits any AppResult<T>.
     */
    data class Failure(val error: AppError) : AppResult<Nothing>
}
