package com.garsavik.kotlin.data.backend.soarapi.repository

import com.garsavik.kotlin.core.result.AppResult

/**
 * Only Success is transformed; Failure passes through as is, with no transform call.
 */
private fun <T, R> AppResult<T>.map(transform: (T) -> R): AppResult<R> = when (this) {
    is AppResult.Success -> AppResult.Success(transform(data))
    is AppResult.Failure -> this
}
