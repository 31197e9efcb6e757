/*
 * Checks two result helpers. toAppError maps a throwable to a user-facing message and code while
 * keeping the throwable as its cause. retryIdempotent reruns a block on failure but lets
 * cancellation through.
 */
package com.garsavik.kotlin.core.result

import java.io.IOException
import kotlinx.coroutines.CancellationException
import kotlinx.coroutines.cancelAndJoin
import kotlinx.coroutines.launch
import kotlinx.coroutines.runBlocking
import kotlinx.coroutines.yield
import kotlinx.serialization.SerializationException
import org.junit.Assert.assertEquals
import org.junit.Assert.assertThrows
import org.junit.Assert.assertTrue
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner
import org.robolectric.annotation.Config

// Robolectric although no Android is used: coroutines loaded outside the sandbox break Robolectric
// tests that run later in the same JVM.
@RunWith(RobolectricTestRunner::class)
@Config(application = android.app.Application::class)
class ResultRulesTest {
    @Test
    fun toAppErrorGivesFriendlyMessagesAndCodes() {
        fun check(error: Throwable, message: String, code: String) {
            val appError = error.toAppError()
            assertEquals(message, appError.message)
            assertEquals(code, appError.code)
            // The original throwable is kept by identity, not copied.
            assertTrue(appError.cause === error)
        }
        // IOException maps to Network and SerializationException maps to Serialization, each with
        // a fixed message instead of the raw text.
        check(IOException("socket closed"), "Check your connection and try again.", AppErrorCode.Network)
        check(SerializationException("bad json"), "We could not read the server response.", AppErrorCode.Serialization)
        // An IllegalArgumentException keeps its own message, or gets a generic one when it has
        // none.
        check(IllegalArgumentException("Email is required."), "Email is required.", AppErrorCode.InvalidRequest)
        check(IllegalArgumentException(), "The request was invalid.", AppErrorCode.InvalidRequest)
        // Known IllegalStateException messages become friendly text, matched regardless of case as
        // EXPIRED shows. Unknown ones are replaced, while a plain RuntimeException message passes
        // through.
        check(IllegalStateException("Invalid login credentials"), "Email or password is incorrect.", AppErrorCode.Unexpected)
        check(IllegalStateException("OTP has EXPIRED"), "That code has expired. Request a new code and try again.", AppErrorCode.Unexpected)
        check(IllegalStateException("Email not confirmed"), "Please verify your email before signing in.", AppErrorCode.Unexpected)
        check(IllegalStateException("Too many requests"), "Too many attempts. Please wait a moment and try again.", AppErrorCode.Unexpected)
        check(IllegalStateException("internal pointer 0x1"), "Something went wrong. Please try again.", AppErrorCode.Unexpected)
        check(RuntimeException("Quota reached"), "Quota reached", AppErrorCode.Unexpected)
        check(RuntimeException(), "Something went wrong. Please try again.", AppErrorCode.Unexpected)
    }

    @Test
    fun retryIdempotentRetriesUpToTheLimitAndNeverRetriesCancellation() = runBlocking<Unit> {
        var calls = 0
        // Trace: calls 1 and 2 throw and call 3 returns ok, so three attempts are just enough.
        assertEquals("ok", retryIdempotent(attempts = 3, delayMillis = 1) { if (++calls < 3) throw IOException("try $calls") else "ok" })
        assertEquals(3, calls)

        calls = 0
        val last = assertThrows(IOException::class.java) {
            runBlocking { retryIdempotent(attempts = 2, delayMillis = 1) { calls++; throw IOException("try $calls") } }
        }
        // When attempts run out, the last exception is rethrown, here the one from the second
        // call.
        assertEquals("try 2", last.message)
        assertEquals(2, calls)

        calls = 0
        assertThrows(CancellationException::class.java) {
            runBlocking { retryIdempotent(attempts = 3, delayMillis = 1) { calls++; throw CancellationException("stop") } }
        }
        // Cancellation is rethrown after one call and never retried.
        assertEquals(1, calls)

        // Cancelling the caller while it waits between attempts ends the retries.
        calls = 0
        val job = launch { retryIdempotent(attempts = 3, delayMillis = 60_000) { calls++; throw IOException("down") } }
        // Yields until the first attempt has failed, so the cancel lands during the 60 second
        // wait.
        while (calls == 0) yield()
        job.cancelAndJoin()
        assertTrue(job.isCancelled)
        assertEquals(1, calls)

        // Zero attempts is rejected with IllegalArgumentException.
        assertThrows(IllegalArgumentException::class.java) { runBlocking { retryIdempotent(attempts = 0) { "never" } } }
    }
}
