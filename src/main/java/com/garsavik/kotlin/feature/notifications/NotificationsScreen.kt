/*
 * Renders a notifications screen with a push-setup card and an inbox card, driven by a view
 * model's UI state. NotificationsRoute collects that state and passes it down with the view
 * model's methods as callbacks. NotificationsScreen keeps the notification permission status as
 * local UI state: a system check seeds it, and a runtime permission launcher updates it. A tap on
 * the enable button either requests POST_NOTIFICATIONS or calls onEnablePush directly. Error and
 * success messages from state appear in a snackbar, and onMessagesShown is called after each one.
 */
package com.garsavik.kotlin.feature.notifications

import android.content.Context
import android.content.pm.PackageManager
import android.os.Build
import androidx.activity.compose.rememberLauncherForActivityResult
import androidx.activity.result.contract.ActivityResultContracts
import androidx.compose.foundation.background
import androidx.compose.foundation.layout.Arrangement
import androidx.compose.foundation.layout.Box
import androidx.compose.foundation.layout.Column
import androidx.compose.foundation.layout.ColumnScope
import androidx.compose.foundation.layout.Row
import androidx.compose.foundation.layout.Spacer
import androidx.compose.foundation.layout.fillMaxSize
import androidx.compose.foundation.layout.fillMaxWidth
import androidx.compose.foundation.layout.padding
import androidx.compose.foundation.layout.size
import androidx.compose.foundation.rememberScrollState
import androidx.compose.foundation.shape.RoundedCornerShape
import androidx.compose.foundation.text.selection.SelectionContainer
import androidx.compose.foundation.verticalScroll
import androidx.compose.material.icons.Icons
import androidx.compose.material.icons.filled.Notifications
import androidx.compose.material3.HorizontalDivider
import androidx.compose.material3.Icon
import androidx.compose.material3.MaterialTheme
import androidx.compose.material3.SnackbarHost
import androidx.compose.material3.SnackbarHostState
import androidx.compose.material3.Surface
import androidx.compose.material3.Text
import androidx.compose.runtime.Composable
import androidx.compose.runtime.LaunchedEffect
import androidx.compose.runtime.collectAsState
import androidx.compose.runtime.getValue
import androidx.compose.runtime.mutableStateOf
import androidx.compose.runtime.remember
import androidx.compose.runtime.rememberCoroutineScope
import androidx.compose.runtime.setValue
import androidx.compose.ui.Alignment
import androidx.compose.ui.Modifier
import androidx.compose.ui.graphics.Color
import androidx.compose.ui.platform.LocalContext
import androidx.compose.ui.res.stringResource
import androidx.compose.ui.text.font.FontWeight
import androidx.compose.ui.unit.dp
import androidx.core.content.ContextCompat
import androidx.hilt.lifecycle.viewmodel.compose.hiltViewModel
import com.garsavik.kotlin.R
import com.garsavik.kotlin.core.ui.components.AppButton
import com.garsavik.kotlin.core.ui.components.AppButtonSize
import com.garsavik.kotlin.core.ui.components.AppButtonVariant
import com.garsavik.kotlin.core.ui.theme.groupedBackground
import com.garsavik.kotlin.core.ui.theme.groupedSurface
import com.garsavik.kotlin.core.ui.theme.labelSecondary
import com.garsavik.kotlin.core.ui.theme.tint
import com.garsavik.kotlin.data.notifications.AppNotification
import kotlinx.coroutines.launch

/**
 * Connects the screen to the Hilt-provided view model. The view model's methods go in as
 * callbacks, so the screen never touches the view model itself.
 */
@Composable
fun NotificationsRoute(
    modifier: Modifier = Modifier,
    viewModel: NotificationsViewModel = hiltViewModel(),
) {
    // collectAsState causes a recomposition each time uiState emits a new value.
    val state by viewModel.uiState.collectAsState()
    NotificationsScreen(
        state = state,
        onEnablePush = viewModel::enablePush,
        onSendTestPush = viewModel::sendTestPush,
        onClearInbox = viewModel::clearInbox,
        onMessagesShown = viewModel::consumeMessages,
        modifier = modifier,
    )
}

/**
 * Gets all data through state and reports user actions only through the callbacks. Permission
 * status and the snackbar are the only state it owns.
 */
@Composable
fun NotificationsScreen(
    state: NotificationsUiState,
    onEnablePush: (String) -> Unit,
    onSendTestPush: (String, String, String) -> Unit,
    onClearInbox: () -> Unit,
    onMessagesShown: () -> Unit,
    modifier: Modifier = Modifier,
) {
    val context = LocalContext.current
    val snackbarHostState = remember { SnackbarHostState() }
    val scope = rememberCoroutineScope()
    // Checked once when the screen enters composition and kept by remember. A change made in
    // system settings shows up only when the enable button re-checks it. The seed is never Denied,
    // because only the launcher result sets that value.
    var permissionStatus by remember { mutableStateOf(notificationPermissionStatus(context)) }
    // These strings are resolved during composition because stringResource is composable and can't
    // be called inside the launcher result or the click lambdas below.
    val enablingMessage = stringResource(R.string.notifications_permission_granted)
    val deniedMessage = stringResource(R.string.notifications_permission_denied)
    val testPushTitle = stringResource(R.string.notifications_test_push_title)
    val testPushBody = stringResource(R.string.notifications_test_push_body)
    val testPushSentMessage = stringResource(R.string.notifications_test_push_sent)
    // Called with the user's answer to the system dialog. A grant records Granted and starts
    // enabling at once. A refusal records Denied and shows a snackbar.
    val launcher = rememberLauncherForActivityResult(ActivityResultContracts.RequestPermission()) { granted ->
        permissionStatus = if (granted) {
            NotificationPermissionStatus.Granted
        } else {
            NotificationPermissionStatus.Denied
        }
        if (granted) {
            onEnablePush(enablingMessage)
        } else {
            // showSnackbar suspends and this result callback is not a coroutine, so the call is
            // launched in the screen's remembered scope.
            scope.launch { snackbarHostState.showSnackbar(deniedMessage) }
        }
    }

    // Re-runs whenever either message changes. The error wins if both are set, so only its text is
    // shown before onMessagesShown. showSnackbar suspends until the snackbar is dismissed or times
    // out, so onMessagesShown runs afterwards. If a key changes first, the running effect is
    // cancelled and that earlier call never happens.
    LaunchedEffect(state.errorMessage, state.successMessage) {
        val message = state.errorMessage ?: state.successMessage
        if (message != null) {
            snackbarHostState.showSnackbar(message)
            onMessagesShown()
        }
    }

    // A Box is used so the SnackbarHost can sit over the scrolling content, aligned to the bottom.
    Box(
        modifier = modifier
            .fillMaxSize()
            .background(MaterialTheme.colorScheme.groupedBackground),
    ) {
        Column(
            modifier = Modifier
                .fillMaxSize()
                .verticalScroll(rememberScrollState())
                .padding(horizontal = 16.dp, vertical = 16.dp),
            verticalArrangement = Arrangement.spacedBy(16.dp),
        ) {
            // The test push gets the title, body and confirmation text resolved above. The
            // callback receives plain strings and needs no resources of its own.
            PushSetupCard(
                permissionStatus = permissionStatus,
                pushToken = state.pushToken,
                isRegistering = state.isRegistering,
                isSendingTestPush = state.isSendingTestPush,
                onEnablePush = {
                    if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.TIRAMISU &&
                        permissionStatus != NotificationPermissionStatus.Granted
                    ) {
                        // On Android 13+ without a recorded grant, including after Denied, each
                        // tap shows the system request again. The launcher callback handles the
                        // result.
                        launcher.launch(android.Manifest.permission.POST_NOTIFICATIONS)
                    } else {
                        // Re-checks the system here, since a grant may have been revoked in
                        // settings. Example: status Granted but permission revoked on Android 13
                        // gives NotRequested, so this tap does nothing and the next tap launches
                        // the request.
                        permissionStatus = notificationPermissionStatus(context)
                        if (permissionStatus == NotificationPermissionStatus.Granted) {
                            onEnablePush(enablingMessage)
                        }
                    }
                },
                onSendTestPush = { onSendTestPush(testPushTitle, testPushBody, testPushSentMessage) },
            )
            // The inbox list is shown in the order the state holds it.
            InboxCard(
                inbox = state.inbox,
                onClearInbox = onClearInbox,
            )
        }

        // Shared by the permission-denied path and the state-message effect, so their snackbars
        // appear one after another rather than together.
        SnackbarHost(
            hostState = snackbarHostState,
            modifier = Modifier
                .align(Alignment.BottomCenter)
                .padding(16.dp),
        )
    }
}

/**
 * The token row appears only once pushToken is non-null. Both buttons show the loading text while
 * their operation runs.
 */
@Composable
private fun PushSetupCard(
    permissionStatus: NotificationPermissionStatus,
    pushToken: String?,
    isRegistering: Boolean,
    isSendingTestPush: Boolean,
    onEnablePush: () -> Unit,
    onSendTestPush: () -> Unit,
) {
    GroupedCard {
        Text(
            text = stringResource(R.string.notifications_push_setup),
            style = MaterialTheme.typography.titleMedium,
            fontWeight = FontWeight.SemiBold,
        )
        Text(
            text = stringResource(R.string.notifications_push_setup_hint),
            style = MaterialTheme.typography.bodyMedium,
            color = MaterialTheme.colorScheme.labelSecondary,
            modifier = Modifier.padding(top = 4.dp),
        )
        LabeledValue(
            label = stringResource(R.string.notifications_permission_status),
            value = permissionStatus.label(),
        )
        if (pushToken != null) {
            LabeledValue(
                label = stringResource(R.string.notifications_push_token),
                value = pushToken,
                selectable = true,
            )
        }
        // Disabled only while registering. A Granted status does not disable it, so tapping again
        // runs the enable path again.
        AppButton(
            onClick = onEnablePush,
            enabled = !isRegistering,
            modifier = Modifier.fillMaxWidth().padding(top = 18.dp),
            size = AppButtonSize.Large,
        ) {
            Text(
                if (isRegistering) {
                    stringResource(R.string.common_loading)
                } else {
                    stringResource(R.string.notifications_enable_push)
                },
            )
        }
        // Needs a token and no operation in progress. Example: a token is present but
        // isRegistering is true, so the button stays disabled.
        AppButton(
            onClick = onSendTestPush,
            enabled = pushToken != null && !isRegistering && !isSendingTestPush,
            variant = AppButtonVariant.Secondary,
            modifier = Modifier.fillMaxWidth().padding(top = 10.dp),
            size = AppButtonSize.Large,
        ) {
            Text(
                if (isSendingTestPush) {
                    stringResource(R.string.common_loading)
                } else {
                    stringResource(R.string.notifications_send_test_push)
                },
            )
        }
    }
}

/**
 * The clear button is disabled for an empty inbox, and the hint text is always shown.
 */
@Composable
private fun InboxCard(
    inbox: List<AppNotification>,
    onClearInbox: () -> Unit,
) {
    GroupedCard {
        Row(
            modifier = Modifier.fillMaxWidth(),
            verticalAlignment = Alignment.CenterVertically,
            horizontalArrangement = Arrangement.SpaceBetween,
        ) {
            Text(
                text = stringResource(R.string.notifications_inbox),
                style = MaterialTheme.typography.titleMedium,
                fontWeight = FontWeight.SemiBold,
            )
            AppButton(
                onClick = onClearInbox,
                enabled = inbox.isNotEmpty(),
                variant = AppButtonVariant.Ghost,
                size = AppButtonSize.Small,
            ) {
                Text(stringResource(R.string.notifications_clear_inbox))
            }
        }
        Text(
            text = stringResource(R.string.notifications_inbox_hint),
            style = MaterialTheme.typography.bodyMedium,
            color = MaterialTheme.colorScheme.labelSecondary,
            modifier = Modifier.padding(top = 4.dp),
        )
        Spacer(modifier = Modifier.size(16.dp))
        if (inbox.isEmpty()) {
            Text(
                text = stringResource(R.string.notifications_inbox_empty),
                style = MaterialTheme.typography.bodyMedium,
                color = MaterialTheme.colorScheme.labelSecondary,
            )
        } else {
            Column(verticalArrangement = Arrangement.spacedBy(12.dp)) {
                // Rows are composed in a plain Column without keys, so every notification is
                // composed at once inside the outer scrolling column.
                inbox.forEach { notification ->
                    NotificationRow(notification)
                }
            }
        }
    }
}

/**
 * Shows a fixed icon tile beside the title, optional body, optional url and the received time. The
 * text column takes the remaining width through weight(1f).
 */
@Composable
private fun NotificationRow(notification: AppNotification) {
    Surface(
        modifier = Modifier.fillMaxWidth(),
        color = MaterialTheme.colorScheme.background,
        shape = RoundedCornerShape(10.dp),
        tonalElevation = 0.dp,
    ) {
        Row(
            modifier = Modifier.padding(12.dp),
            horizontalArrangement = Arrangement.spacedBy(10.dp),
            verticalAlignment = Alignment.Top,
        ) {
            Box(
                modifier = Modifier
                    .size(32.dp)
                    .background(MaterialTheme.colorScheme.tint, RoundedCornerShape(8.dp)),
                contentAlignment = Alignment.Center,
            ) {
                // contentDescription is null, so accessibility services skip the icon and read
                // only the texts beside it.
                Icon(
                    imageVector = Icons.Filled.Notifications,
                    contentDescription = null,
                    tint = Color.White,
                    modifier = Modifier.size(18.dp),
                )
            }
            Column(
                modifier = Modifier.weight(1f),
                verticalArrangement = Arrangement.spacedBy(3.dp),
            ) {
                Text(
                    text = notification.title,
                    style = MaterialTheme.typography.titleSmall,
                    fontWeight = FontWeight.SemiBold,
                )
                // A body that is empty or only whitespace is left out entirely, with no empty line
                // kept in its place.
                if (notification.body.isNotBlank()) {
                    Text(
                        text = notification.body,
                        style = MaterialTheme.typography.bodyMedium,
                        color = MaterialTheme.colorScheme.labelSecondary,
                    )
                }
                // Rendered only when url is non-null, with the literal prefix "url: " before the
                // value.
                notification.url?.let { url ->
                    Text(
                        text = "url: $url",
                        style = MaterialTheme.typography.labelMedium,
                        color = MaterialTheme.colorScheme.labelSecondary,
                    )
                }
                // The divider separates the received time from the content above it.
                HorizontalDivider(modifier = Modifier.padding(top = 4.dp))
                // receivedAt is shown exactly as stored, with no formatting.
                Text(
                    text = notification.receivedAt,
                    style = MaterialTheme.typography.labelSmall,
                    color = MaterialTheme.colorScheme.labelSecondary,
                )
            }
        }
    }
}

/**
 * Gives every card the same full width, grouped surface colour, 14dp corners and 16dp inner
 * padding. The content runs in a ColumnScope, so children stack vertically.
 */
@Composable
private fun GroupedCard(content: @Composable ColumnScope.() -> Unit) {
    Surface(
        modifier = Modifier.fillMaxWidth(),
        color = MaterialTheme.colorScheme.groupedSurface,
        shape = RoundedCornerShape(14.dp),
    ) {
        Column(modifier = Modifier.padding(16.dp), content = content)
    }
}

/**
 * The label is always uppercased. With selectable true, the value sits in a SelectionContainer so
 * it can be selected and copied, and uses a smaller, muted style. That is how the push token is
 * shown.
 */
@Composable
private fun LabeledValue(label: String, value: String, selectable: Boolean = false) {
    Column(
        modifier = Modifier.padding(top = 16.dp),
        verticalArrangement = Arrangement.spacedBy(4.dp),
    ) {
        Text(
            text = label.uppercase(),
            style = MaterialTheme.typography.labelSmall,
            color = MaterialTheme.colorScheme.labelSecondary,
        )
        if (selectable) {
            SelectionContainer {
                Text(
                    text = value,
                    style = MaterialTheme.typography.bodySmall,
                    color = MaterialTheme.colorScheme.labelSecondary,
                )
            }
        } else {
            Text(
                text = value,
                style = MaterialTheme.typography.bodyMedium,
            )
        }
    }
}

/**
 * Composable because stringResource needs composition. The when is exhaustive over the three
 * statuses, so adding a status forces a new case here.
 */
@Composable
private fun NotificationPermissionStatus.label(): String =
    when (this) {
        NotificationPermissionStatus.Granted -> stringResource(R.string.permissions_enabled)
        NotificationPermissionStatus.Denied -> stringResource(R.string.permissions_denied_status)
        NotificationPermissionStatus.NotRequested -> stringResource(R.string.permissions_not_requested)
    }

/**
 * Returns NotRequested rather than Denied when the permission is missing, because
 * checkSelfPermission alone can't tell a refusal from a request never made.
 */
private fun notificationPermissionStatus(context: Context): NotificationPermissionStatus {
    // Before Android 13 posting notifications needs no runtime permission.
    if (Build.VERSION.SDK_INT < Build.VERSION_CODES.TIRAMISU) return NotificationPermissionStatus.Granted
    // ContextCompat.checkSelfPermission returns PERMISSION_GRANTED or PERMISSION_DENIED, and only
    // the first counts as granted.
    val granted = ContextCompat.checkSelfPermission(
        context,
        android.Manifest.permission.POST_NOTIFICATIONS,
    ) == PackageManager.PERMISSION_GRANTED
    return if (granted) NotificationPermissionStatus.Granted else NotificationPermissionStatus.NotRequested
}
