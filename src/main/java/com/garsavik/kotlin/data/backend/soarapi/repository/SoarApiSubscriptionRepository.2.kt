package com.garsavik.kotlin.data.backend.soarapi.repository

import com.garsavik.kotlin.core.result.AppResult

/**
 * Runs transform only on Success; a Failure is returned unchanged, so errors pass through.
 */
private fun <T, R> AppResult<T>.map(transform: (T) -> R): AppResult<R> = when (this) {
    is AppResult.Success -> AppResult.Success(transform(data))
    is AppResult.Failure -> this
}
