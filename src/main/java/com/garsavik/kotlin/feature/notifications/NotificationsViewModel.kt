/*
 * Backs the notifications screen by combining the repository's push token and inbox flows with a
 * private flow of busy flags and one-shot messages into one UI state. enablePush and sendTestPush
 * each set a busy flag right away, run the repository call in viewModelScope, then clear the flag
 * and store a success or error message. Messages stay in the state until consumeMessages clears
 * them. clearInbox goes straight to the repository, and the updated inbox comes back through
 * uiState.
 */
package com.garsavik.kotlin.feature.notifications

import androidx.lifecycle.ViewModel
import androidx.lifecycle.viewModelScope
import com.garsavik.kotlin.core.result.AppResult
import com.garsavik.kotlin.data.notifications.AppNotification
import com.garsavik.kotlin.data.notifications.NotificationsRepository
import dagger.hilt.android.lifecycle.HiltViewModel
import javax.inject.Inject
import kotlinx.coroutines.flow.MutableStateFlow
import kotlinx.coroutines.flow.SharingStarted
import kotlinx.coroutines.flow.StateFlow
import kotlinx.coroutines.flow.combine
import kotlinx.coroutines.flow.stateIn
import kotlinx.coroutines.flow.update
import kotlinx.coroutines.launch

/**
 * Token and inbox come from the repository; busy flags and messages are this screen's own.
 */
data class NotificationsUiState(
    val pushToken: String? = null,
    val inbox: List<AppNotification> = emptyList(),
    val isRegistering: Boolean = false,
    val isSendingTestPush: Boolean = false,
    val errorMessage: String? = null,
    val successMessage: String? = null,
)

@HiltViewModel
class NotificationsViewModel
    @Inject
    constructor(
        private val notificationsRepository: NotificationsRepository,
    ) : ViewModel() {
        // Holds the screen's own busy flags and messages. It is private, and every write shown
        // goes through update.
        private val transient = MutableStateFlow(NotificationsTransientState())

        // The upstream flows are collected only while uiState has a collector, and collection
        // continues for 5 s after the last collector leaves. Until the first combined value
        // arrives, collectors see the default state, with a null token and an empty inbox.
        val uiState: StateFlow<NotificationsUiState> =
            combine(
                notificationsRepository.pushToken,
                notificationsRepository.inbox,
                transient,
            ) { pushToken, inbox, transient ->
                NotificationsUiState(
                    pushToken = pushToken,
                    inbox = inbox,
                    isRegistering = transient.isRegistering,
                    isSendingTestPush = transient.isSendingTestPush,
                    errorMessage = transient.errorMessage,
                    successMessage = transient.successMessage,
                )
            }.stateIn(
                viewModelScope,
                SharingStarted.WhileSubscribed(5_000),
                NotificationsUiState(),
            )

        fun enablePush(successMessage: String) {
            // This guard drops a second call while a registration is in flight. It works only
            // because the flag is set on the next line, before the coroutine starts.
            if (transient.value.isRegistering) return
            transient.update { it.copy(isRegistering = true) }
            viewModelScope.launch {
                val result = notificationsRepository.refreshAndRegisterToken()
                // Each branch sets only one message. A failure after an earlier success leaves
                // both successMessage and errorMessage set until consumeMessages runs.
                transient.update {
                    when (result) {
                        is AppResult.Success -> it.copy(isRegistering = false, successMessage = successMessage)
                        is AppResult.Failure -> it.copy(isRegistering = false, errorMessage = result.error.message)
                    }
                }
            }
        }

        fun sendTestPush(
            title: String,
            body: String,
            sentMessage: String,
        ) {
            // This is the same single-flight guard as in enablePush, but it uses its own flag. A
            // test push and a registration can therefore run at the same time.
            if (transient.value.isSendingTestPush) return
            transient.update { it.copy(isSendingTestPush = true) }
            viewModelScope.launch {
                val result = notificationsRepository.sendTestPush(title, body)
                transient.update {
                    when (result) {
                        is AppResult.Success -> it.copy(isSendingTestPush = false, successMessage = sentMessage)
                        is AppResult.Failure -> it.copy(isSendingTestPush = false, errorMessage = result.error.message)
                    }
                }
            }
        }

        fun clearInbox() = notificationsRepository.clearInbox()

        // Clears both messages together and leaves the busy flags untouched.
        fun consumeMessages() = transient.update { it.copy(errorMessage = null, successMessage = null) }
    }
