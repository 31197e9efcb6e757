package com.garsavik.kotlin.data.notifications

import com.google.firebase.messaging.FirebaseMessaging
import com.garsavik.kotlin.core.result.AppError
import com.garsavik.kotlin.core.result.AppResult
import com.garsavik.kotlin.core.result.appSuspendRunCatching
import com.garsavik.kotlin.domain.model.AppUser
import com.garsavik.kotlin.domain.model.UserID
import com.garsavik.kotlin.domain.service.DeviceTokenRepository
import com.garsavik.kotlin.domain.service.PushCapability
import com.garsavik.kotlin.domain.service.PushTestService
import java.time.Instant
import java.util.UUID
import javax.inject.Inject
import javax.inject.Singleton
import kotlinx.coroutines.CoroutineScope
import kotlinx.coroutines.flow.Flow
import kotlinx.coroutines.flow.MutableStateFlow
import kotlinx.coroutines.flow.StateFlow
import kotlinx.coroutines.flow.distinctUntilChanged
import kotlinx.coroutines.flow.map
import kotlinx.coroutines.flow.update
import kotlinx.coroutines.launch
import kotlinx.coroutines.sync.Mutex
import kotlinx.coroutines.sync.withLock
import kotlinx.coroutines.tasks.await

@Singleton
class NotificationsRepository @Inject constructor(
    private val deviceTokens: DeviceTokenRepository,
    private val pushTest: PushTestService,
    currentUser: Flow<AppUser?>,
    applicationScope: CoroutineScope,
) {
    // The FCM token is registered against the current user only while a user is signed in.
    private var boundUserId: UserID? = null
    private var isSignedIn: Boolean = false
    private val sessionMutex = Mutex()

    private val _pushToken = MutableStateFlow<String?>(null)
    val pushToken: StateFlow<String?> = _pushToken

    private val _inbox = MutableStateFlow<List<AppNotification>>(emptyList())
    val inbox: StateFlow<List<AppNotification>> = _inbox

    init {
        applicationScope.launch {
            currentUser
                .map { it?.id }
                .distinctUntilChanged()
                .collect { userId ->
                    // Serialised with registerTokenOrThrow, so a token arriving during this step is
                    // neither read stale here nor registered against the old session state.
                    sessionMutex.withLock {
                        val previousUser = boundUserId
                        val token = _pushToken.value
                        // Delete the token's device row for the previous user.
                        if (previousUser != null && previousUser != userId && token != null) {
                            deviceTokens.delete(token)
                        }
                        // This is set before registering so that a token arriving through
                        // registerTokenOrThrow after this step sees the new session state.
                        isSignedIn = userId != null
                        // Register the token for the newly signed-in user. When the backend refuses,
                        // the token is dropped, so the device shows push as not enabled and enabling
                        // it again registers anew.
                        if (userId != null && token != null && deviceTokens.register(token) is AppResult.Failure) {
                            _pushToken.value = null
                        }
                        // This is updated last because the comparison above needs the user from
                        // before this emission.
                        boundUserId = userId
                    }
                }
        }
    }

    val pushTestCapability: PushCapability
        get() = pushTest.capability

    suspend fun refreshAndRegisterToken(): AppResult<String> = appSuspendRunCatching {
        val token = FirebaseMessaging.getInstance().token.await()
        registerTokenOrThrow(token)
        token
    }

    suspend fun registerToken(token: String): AppResult<Unit> = appSuspendRunCatching {
        registerTokenOrThrow(token)
    }

    suspend fun unregisterCurrentToken(): AppResult<Unit> {
        // A token held while signed out is treated as absent.
        val token = _pushToken.value?.takeIf { isSignedIn }
        return if (token == null) {
            // Nothing to delete remotely without both a signed-in session and a live token.
            AppResult.Success(Unit)
        } else {
            deviceTokens.delete(token)
        }
    }

    suspend fun sendTestPush(title: String, body: String, url: String? = null): AppResult<Int> {
        val token = _pushToken.value
        if (token.isNullOrBlank()) {
            return AppResult.Failure(
                AppError(
                    message = "Enable push notifications before sending a test push.",
                    code = "push_token_missing",
                ),
            )
        }
        // A blank or whitespace-only url is sent as null.
        return pushTest.sendTestPush(title.trim(), body.trim(), url?.trim()?.takeIf(String::isNotEmpty))
    }

    fun addIncoming(
        title: String,
        body: String,
        url: String?,
        id: String = UUID.randomUUID().toString(),
    ): AppNotification {
        val notification = AppNotification(
            id = id,
            title = title,
            body = body,
            url = url.takeIf { !it.isNullOrBlank() },
            receivedAt = Instant.now().toString(),
        )
        // Newest first, capped at MAX_INBOX_SIZE: with 50 entries already held, adding one drops
        // the oldest.
        _inbox.update { current -> (listOf(notification) + current).take(MAX_INBOX_SIZE) }
        return notification
    }

    fun clearInbox() {
        _inbox.value = emptyList()
    }

    private suspend fun registerTokenOrThrow(token: String) = sessionMutex.withLock {
        // The token is stored even when signed out, so the collector in init can register it on
        // the next sign-in.
        _pushToken.value = token
        // Without a signed-in user only the local token is kept; it is registered once a user signs in.
        if (!isSignedIn) return@withLock
        // error() throws IllegalStateException with the remote message, so a failed registration
        // leaves the caller's wrapper instead of being returned.
        when (val result = deviceTokens.register(token)) {
            is AppResult.Success -> Unit
            is AppResult.Failure -> error(result.error.message)
        }
    }

    private companion object {
        const val MAX_INBOX_SIZE = 50
    }
}
