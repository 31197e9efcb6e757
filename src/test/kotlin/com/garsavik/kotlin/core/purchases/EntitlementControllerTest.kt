/*
 * Drives EntitlementController with a scripted SubscriptionRepository, a shared user StateFlow and
 * a real background scope. Setting user.value switches or signs out the account, and the
 * controller follows with a fetch. refresh and pollAfterPurchase fetch again, and each test counts
 * every fetch to pin down how many calls each path makes.
 */
package com.garsavik.kotlin.core.purchases

import com.garsavik.kotlin.core.result.AppError
import com.garsavik.kotlin.core.result.AppResult
import com.garsavik.kotlin.domain.model.SubscriptionSnapshot
import com.garsavik.kotlin.domain.model.UserID
import com.garsavik.kotlin.domain.service.SubscriptionRepository
import kotlinx.coroutines.CoroutineScope
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.SupervisorJob
import kotlinx.coroutines.cancel
import kotlinx.coroutines.flow.MutableStateFlow
import kotlinx.coroutines.flow.first
import kotlinx.coroutines.runBlocking
import kotlinx.coroutines.withTimeout
import org.junit.After
import org.junit.Assert.assertEquals
import org.junit.Assert.assertFalse
import org.junit.Assert.assertTrue
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner
import org.robolectric.annotation.Config

// Robolectric although no Android is used: coroutines loaded outside the sandbox break Robolectric
// tests that run later in the same JVM.
@RunWith(RobolectricTestRunner::class)
@Config(application = android.app.Application::class)
class EntitlementControllerTest {
    private val entitled = AppResult.Success(SubscriptionSnapshot(productId = "pro", isEntitled = true))
    private val free = AppResult.Success(SubscriptionSnapshot(productId = "pro", isEntitled = false))
    private val failure = AppResult.Failure(AppError("Check your connection and try again."))

    /** Answers [results] in order, then keeps answering the last one. */
    private class Repository(vararg results: AppResult<SubscriptionSnapshot?>) : SubscriptionRepository {
        val queue = ArrayDeque(results.toList())
        // Counts every call, including calls that repeat the last answer.
        var fetches = 0

        override suspend fun fetch(): AppResult<SubscriptionSnapshot?> {
            fetches++
            return if (queue.size > 1) queue.removeFirst() else queue.first()
        }
    }

    private val scope = CoroutineScope(SupervisorJob() + Dispatchers.Default)
    /**
     * Starts signed out. Tests change it to switch users, and controllers created later see its
     * current value.
     */
    private val user = MutableStateFlow<UserID?>(null)

    @After fun cancelScope() = scope.cancel()

    /**
     * Three 1 ms poll delays keep polling fast while still bounding how many times it fetches.
     */
    private fun controller(repository: Repository) =
        EntitlementController(repository, user, scope, pollDelaysMillis = listOf(1L, 1L, 1L))

    private suspend fun EntitlementController.awaitState(predicate: (EntitlementState) -> Boolean) =
        withTimeout(5_000) { state.first(predicate) }

    @Test
    fun entitlementFollowsTheUserAndAFailedRefreshKeepsTheLastGoodAnswer() = runBlocking<Unit> {
        // Fetch trace: u1 loads entitled (1), refresh fails (2), u2 fails (3), and refresh gives
        // free (4). Signing out fetches nothing, so the total is 4.
        val repository = Repository(entitled, failure, failure, free)
        val controller = controller(repository)
        assertEquals(EntitlementState.SignedOut, controller.state.value)
        assertFalse(controller.isEntitled())

        user.value = UserID("u1")
        controller.awaitState { it == EntitlementState.Loaded(entitled.data) }
        assertTrue(controller.isEntitled())
        controller.refresh()
        // refresh has finished its fetch by the time it returns, so state can be read without
        // waiting. The failed fetch left the entitled answer in place.
        assertEquals(EntitlementState.Loaded(entitled.data), controller.state.value)
        assertTrue(controller.isEntitled())

        // A new user starts from nothing, so a failure shows as an error.
        user.value = UserID("u2")
        controller.awaitState { it == EntitlementState.Error("Check your connection and try again.") }
        assertFalse(controller.isEntitled())
        controller.refresh()
        assertEquals(EntitlementState.Loaded(free.data), controller.state.value)
        assertFalse(controller.isEntitled())

        user.value = null
        controller.awaitState { it == EntitlementState.SignedOut }
        assertEquals(4, repository.fetches)
    }

    @Test
    fun pollingAfterPurchaseStopsWhenEntitledAndOtherwiseEndsPending() = runBlocking<Unit> {
        val signedOut = Repository(entitled)
        controller(signedOut).pollAfterPurchase()
        // With no user, polling makes no fetch at all.
        assertEquals(0, signedOut.fetches)

        // Set before building the next controllers, so each one loads for u1 as soon as it starts.
        user.value = UserID("u1")
        val arrives = Repository(free, free, entitled)
        val quick = controller(arrives)
        quick.awaitState { it is EntitlementState.Loaded }
        quick.pollAfterPurchase()
        assertEquals(EntitlementSyncState.Idle, quick.syncState.value)
        assertTrue(quick.isEntitled())
        // The initial load returns free, then polls get free and entitled. Polling stops early at
        // 3 fetches, and sync is back to Idle.
        assertEquals(3, arrives.fetches)

        val never = Repository(free, free, free, free, free, entitled)
        val slow = controller(never)
        slow.awaitState { it is EntitlementState.Loaded }
        slow.pollAfterPurchase()
        assertEquals(EntitlementSyncState.Pending, slow.syncState.value)
        // One initial load plus four poll fetches, all free, leaves Pending. The sixth answer,
        // entitled, is reached only by the refresh below.
        assertEquals(5, never.fetches)
        // A later refresh that finds the entitlement clears Pending.
        slow.refresh()
        assertEquals(EntitlementSyncState.Idle, slow.syncState.value)
        assertTrue(slow.isEntitled())
    }
}
