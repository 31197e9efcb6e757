package com.garsavik.kotlin.core.purchases

import com.garsavik.kotlin.core.result.AppResult
import com.garsavik.kotlin.domain.model.AppUser
import com.garsavik.kotlin.domain.model.SubscriptionSnapshot
import com.garsavik.kotlin.domain.model.UserID
import com.garsavik.kotlin.domain.service.SubscriptionRepository
import java.time.Instant
import javax.inject.Inject
import javax.inject.Singleton
import kotlinx.coroutines.CoroutineScope
import kotlinx.coroutines.delay
import kotlinx.coroutines.flow.Flow
import kotlinx.coroutines.flow.MutableStateFlow
import kotlinx.coroutines.flow.StateFlow
import kotlinx.coroutines.flow.asStateFlow
import kotlinx.coroutines.flow.distinctUntilChanged
import kotlinx.coroutines.flow.map
import kotlinx.coroutines.launch

/**
 * Shared subscription/entitlement source of truth.
 *
 * An injectable controller keyed on the current signed-in [UserID],
 * with polling after a purchase until the entitlement shows up.
 *
 * Failed refreshes preserve the previous good state instead of
 * replacing it with an error.
 */
@Singleton
class EntitlementController(
    private val repository: SubscriptionRepository,
    userIdFlow: Flow<UserID?>,
    applicationScope: CoroutineScope,
    private val pollDelaysMillis: List<Long> = DEFAULT_POLL_DELAYS_MILLIS,
) {
    /**
     * Injected path: maps the current AppUser to its id and uses the default poll delays.
     */
    @Inject
    constructor(
        repository: SubscriptionRepository,
        currentUser: Flow<AppUser?>,
        applicationScope: CoroutineScope,
    ) : this(
        repository = repository,
        userIdFlow = currentUser.map { it?.id },
        applicationScope = applicationScope,
    )

    private val _state = MutableStateFlow<EntitlementState>(EntitlementState.SignedOut)
    val state: StateFlow<EntitlementState> = _state.asStateFlow()

    /**
     * Independent of [state]: post-purchase reconciliation status is
     * tracked here without touching the entitlement state.
     */
    private val _syncState = MutableStateFlow<EntitlementSyncState>(EntitlementSyncState.Idle)
    val syncState: StateFlow<EntitlementSyncState> = _syncState.asStateFlow()

    /** The signed-in user id this controller currently tracks, if any. */
    private var currentUserId: UserID? = null

    val subscription: SubscriptionSnapshot?
        get() = (state.value as? EntitlementState.Loaded)?.subscription

    val isLoading: Boolean
        get() = state.value == EntitlementState.Loading

    val hasError: Boolean
        get() = state.value is EntitlementState.Error

    init {
        applicationScope.launch {
            // Re-emitting the same user does not trigger another fetch.
            userIdFlow.distinctUntilChanged().collect { userId ->
                currentUserId = userId
                // A user change discards any reconciliation status from the previous user.
                _syncState.value = EntitlementSyncState.Idle

                if (userId == null) {
                    _state.value = EntitlementState.SignedOut
                } else {
                    // Loading is set here directly, so refreshFor must not set it again.
                    _state.value = EntitlementState.Loading
                    refreshFor(userId = userId, showLoading = false)
                }
            }
        }
    }

    /** Fast client-side preview, server remains authoritative. */
    fun isEntitled(now: Instant = Instant.now()): Boolean = state.value.isEntitled(now)

    /** Single authoritative fetch. Shows loading only if no subscription is loaded yet. */
    suspend fun refresh() {
        val userId = currentUserId
        if (userId == null) {
            _state.value = EntitlementState.SignedOut
            return
        }
        refreshFor(userId, showLoading = subscription == null)
    }

    /** Refresh then report the server-authoritative gate result. */
    suspend fun refreshAndCheckEntitled(): Boolean {
        refresh()
        return isEntitled()
    }

    /**
     * Post-purchase reconciliation window: poll a few times with the
     * configured delays before settling on a "still pending" state,
     * never hard-failing the success path.
     */
    suspend fun pollAfterPurchase() {
        // With no user, syncState is left as it is.
        if (currentUserId == null) return
        _syncState.value = EntitlementSyncState.Syncing
        // The delay comes after each check. With the default delays, up to four fetches happen,
        // spread over about 5.4 s (800 + 1600 + 3000 ms).
        for (checkDelay in pollDelaysMillis) {
            refresh()
            if (isEntitled()) {
                _syncState.value = EntitlementSyncState.Idle
                return
            }
            delay(checkDelay)
        }
        refresh()
        _syncState.value = if (isEntitled()) {
            EntitlementSyncState.Idle
        } else {
            EntitlementSyncState.Pending
        }
    }

    private suspend fun refreshFor(userId: UserID, showLoading: Boolean) {
        if (showLoading) _state.value = EntitlementState.Loading

        when (val result = repository.fetch()) {
            is AppResult.Success -> if (currentUserId == userId) {
                _state.value = EntitlementState.Loaded(result.data)
                // Clears a Pending left by an earlier poll once a later refresh finds the
                // entitlement.
                if (result.data?.isEntitled == true &&
                    _syncState.value == EntitlementSyncState.Pending
                ) {
                    _syncState.value = EntitlementSyncState.Idle
                }
            }
            is AppResult.Failure -> if (currentUserId == userId) {
                // On failure the last loaded subscription is kept, so a flaky fetch never demotes
                // an entitled user; Error appears only when nothing was loaded, including after a
                // Loaded(null).
                _state.value = subscription?.let { EntitlementState.Loaded(it) }
                    ?: EntitlementState.Error(result.error.message)
            }
        }
    }

    private companion object {
        val DEFAULT_POLL_DELAYS_MILLIS = listOf(800L, 1600L, 3000L)
    }
}
