package com.garsavik.kotlin.core.result

import java.util.concurrent.CancellationException

import kotlinx.coroutines.delay

const val DEFAULT_ATTEMPTS: Int = 3

const val DEFAULT_RETRY_DELAY_MS: Long = 250L

/**
 * Retry an **idempotent** [block] a bounded number of times with a fixed delay between tries.
 *
 * Only for work that is safe to replay. Cancellation is never swallowed or retried.
 *
 * @param attempts total tries including the first; must be ≥ 1.
 * @param delayMillis delay between attempts (no delay after the final attempt).
 * @throws Throwable the last thrown error once attempts are exhausted.
 */
suspend fun <T> retryIdempotent(
    attempts: Int = DEFAULT_ATTEMPTS,
    delayMillis: Long = DEFAULT_RETRY_DELAY_MS,
    block: suspend () -> T,
): T {
    require(attempts >= 1) { "attempts must be at least 1." }
    var lastFailure: Throwable? = null

    // return inside the inline repeat lambda leaves retryIdempotent on the first success. With 3
    // attempts and 250 ms, there are at most two waits, 500 ms in total.
    repeat(attempts) { index ->
        try {
            return block()
        } catch (cause: CancellationException) {
            throw cause
        } catch (cause: Throwable) {
            lastFailure = cause
            if (index < attempts - 1) delay(delayMillis)
        }
    }

    // The fallback only satisfies the type, because attempts ≥ 1 means every failed run sets
    // lastFailure.
    throw lastFailure ?: IllegalStateException("Operation failed.")
}
