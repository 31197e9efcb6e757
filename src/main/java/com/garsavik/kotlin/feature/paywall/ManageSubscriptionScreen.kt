/*
 * Shows the user's subscription status and management actions with Jetpack Compose.
 * ManageSubscriptionRoute reads the Hilt view model's ui state, resolves localized strings and
 * passes callbacks to the stateless ManageSubscriptionScreen. A tap on the manage row becomes a
 * store or billing URL, which is opened with an ACTION_VIEW intent. The screen shows a spinner
 * until state.isReady, then a scrollable column: status card, optional sync and notice cards, the
 * action card and a hint. Toasts go one way: the view model sets state.toast, the screen shows it
 * as a snackbar, and only then calls consumeToast through onToastShown.
 */
package com.garsavik.kotlin.feature.paywall

import android.content.Intent
import android.net.Uri
import androidx.compose.foundation.background
import androidx.compose.foundation.clickable
import androidx.compose.foundation.layout.Arrangement
import androidx.compose.foundation.layout.Column
import androidx.compose.foundation.layout.Row
import androidx.compose.foundation.layout.RowScope
import androidx.compose.foundation.layout.Spacer
import androidx.compose.foundation.layout.fillMaxSize
import androidx.compose.foundation.layout.fillMaxWidth
import androidx.compose.foundation.layout.padding
import androidx.compose.foundation.layout.size
import androidx.compose.foundation.rememberScrollState
import androidx.compose.foundation.shape.RoundedCornerShape
import androidx.compose.foundation.verticalScroll
import androidx.compose.material3.CenterAlignedTopAppBar
import androidx.compose.material3.CircularProgressIndicator
import androidx.compose.material3.ExperimentalMaterial3Api
import androidx.compose.material3.HorizontalDivider
import androidx.compose.material3.IconButton
import androidx.compose.material3.MaterialTheme
import androidx.compose.material3.Scaffold
import androidx.compose.material3.SnackbarHost
import androidx.compose.material3.SnackbarHostState
import androidx.compose.material3.Surface
import androidx.compose.material3.Text
import androidx.compose.runtime.Composable
import androidx.compose.runtime.LaunchedEffect
import androidx.compose.runtime.getValue
import androidx.compose.runtime.remember
import androidx.compose.runtime.collectAsState
import androidx.compose.ui.Alignment
import androidx.compose.ui.Modifier
import androidx.compose.ui.graphics.Color
import androidx.compose.ui.platform.LocalContext
import androidx.compose.ui.res.stringResource
import androidx.compose.ui.text.font.FontWeight
import androidx.compose.ui.unit.dp
import androidx.hilt.lifecycle.viewmodel.compose.hiltViewModel
import com.garsavik.kotlin.R
import com.garsavik.kotlin.core.ui.components.AppButton
import com.garsavik.kotlin.core.ui.components.AppButtonSize
import com.garsavik.kotlin.core.ui.theme.groupedBackground
import com.garsavik.kotlin.core.ui.theme.groupedSurface
import com.garsavik.kotlin.core.ui.theme.labelSecondary
import com.garsavik.kotlin.core.ui.theme.separatorSoft
import com.garsavik.kotlin.core.ui.theme.tint
import com.garsavik.kotlin.domain.model.SubscriptionManagementAction
import java.text.DateFormat
import java.util.Date

@Composable
fun ManageSubscriptionRoute(
    onBack: () -> Unit,
    onUpgrade: () -> Unit,
    onRedeemCode: () -> Unit,
    modifier: Modifier = Modifier,
    viewModel: ManageSubscriptionViewModel = hiltViewModel(),
) {
    // collectAsState makes the route recompose on every new uiState emission, so each card below
    // always reflects the latest state.
    val state by viewModel.uiState.collectAsState()
    val context = LocalContext.current
    // These strings are resolved here because stringResource is composable and cannot be called
    // inside the plain click lambdas passed to viewModel.restore.
    val restoreSuccess = stringResource(R.string.paywall_restore_success)
    // The restore-outcome texts are bundled once per composition and handed to viewModel.restore
    // together with restoreSuccess.
    val messages =
        PaywallMessages(
            restoreEmpty = stringResource(R.string.paywall_restore_empty),
            alreadySubscribed = stringResource(R.string.paywall_already_subscribed),
            requiresSignIn = stringResource(R.string.paywall_requires_sign_in),
            accountConflict = stringResource(R.string.paywall_account_conflict),
        )
    ManageSubscriptionScreen(
        state = state,
        onBack = onBack,
        onUpgrade = onUpgrade,
        onRedeemCode = onRedeemCode,
        onRestore = { viewModel.restore(messages, restoreSuccess) },
        onRetrySync = viewModel::retrySync,
        onManageClick = { action ->
            val url =
                when (action) {
                    is SubscriptionManagementAction.OpenPlayStore -> buildPlayManageUrl(action.productId)
                    is SubscriptionManagementAction.OpenUrl -> action.url
                    // Unavailable yields no URL, so the let block below is skipped and nothing is
                    // launched; ActionCard also renders that row disabled.
                    SubscriptionManagementAction.Unavailable -> null
                }
            url?.let {
                // runCatching discards any exception from startActivity, such as having no app
                // able to handle the URL, so a failed launch leaves the screen unchanged.
                runCatching {
                    // FLAG_ACTIVITY_NEW_TASK lets startActivity work even when the context is not
                    // an Activity.
                    context.startActivity(
                        Intent(Intent.ACTION_VIEW, Uri.parse(it))
                            .addFlags(Intent.FLAG_ACTIVITY_NEW_TASK),
                    )
                }
            }
        },
        onToastShown = viewModel::consumeToast,
        modifier = modifier,
    )
}

/**
 * Generic Play subscriptions page, used when there is no product id to point at.
 */
private const val GOOGLE_MANAGE_URL_FALLBACK =
    "https://play.google.com/store/account/subscriptions"

/**
 * Example: productId "pro monthly" gives ".../subscriptions?sku=pro%20monthly" because Uri.encode
 * escapes the space; null, "" or "  " all fall back to the generic page.
 */
private fun buildPlayManageUrl(productId: String?): String =
    if (!productId.isNullOrBlank()) {
        "https://play.google.com/store/account/subscriptions?sku=${Uri.encode(productId)}"
    } else {
        GOOGLE_MANAGE_URL_FALLBACK
    }

/**
 * Stateless: all data comes from state and every user action leaves through a callback, so this
 * can be previewed or tested without the view model.
 */
@OptIn(ExperimentalMaterial3Api::class)
@Composable
fun ManageSubscriptionScreen(
    state: ManageSubscriptionUiState,
    onBack: () -> Unit,
    onUpgrade: () -> Unit,
    onRedeemCode: () -> Unit,
    onRestore: () -> Unit,
    onRetrySync: () -> Unit,
    onManageClick: (SubscriptionManagementAction) -> Unit,
    onToastShown: () -> Unit,
    modifier: Modifier = Modifier,
) {
    // remember keeps the same host across recompositions, so a snackbar being shown is not lost
    // when state changes.
    val snackbarHostState = remember { SnackbarHostState() }
    // Keyed on state.toast, the effect restarts whenever the text changes. showSnackbar suspends
    // until the snackbar is dismissed or times out, so onToastShown runs afterwards. If a new
    // toast arrives first, the old coroutine is cancelled and onToastShown is not called for the
    // old one.
    LaunchedEffect(state.toast) {
        val message = state.toast ?: return@LaunchedEffect
        snackbarHostState.showSnackbar(message)
        onToastShown()
    }

    Scaffold(
        modifier = modifier,
        topBar = {
            CenterAlignedTopAppBar(
                title = { ManageSubscriptionTitle() },
                navigationIcon = {
                    IconButton(onClick = onBack) {
                        BackIcon()
                    }
                },
            )
        },
        snackbarHost = { SnackbarHost(hostState = snackbarHostState) },
        containerColor = MaterialTheme.colorScheme.groupedBackground,
    ) { innerPadding ->
        if (!state.isReady) {
            // Loading state: a centered spinner fills the area inside the scaffold's insets.
            Column(
                modifier =
                    Modifier
                        .fillMaxSize()
                        .padding(innerPadding),
                verticalArrangement = Arrangement.Center,
                horizontalAlignment = Alignment.CenterHorizontally,
            ) {
                CircularProgressIndicator()
            }
            // Returning from the content lambda skips the main column until isReady becomes true.
            return@Scaffold
        }

        // innerPadding is applied before verticalScroll so the bars' insets stay fixed. The 16.dp
        // padding comes after it, so that spacing scrolls with the content.
        Column(
            modifier =
                Modifier
                    .fillMaxSize()
                    .padding(innerPadding)
                    .verticalScroll(rememberScrollState())
                    .padding(horizontal = 16.dp, vertical = 16.dp),
            verticalArrangement = Arrangement.spacedBy(16.dp),
            horizontalAlignment = Alignment.Start,
        ) {
            StatusCard(
                status = state.status,
                expiresAt = state.expiresAt,
            )
            // The retry card is independent of status and can appear alongside any of the notices
            // below.
            if (state.isSyncPending) {
                SyncPendingCard(onRetrySync = onRetrySync)
            }
            // At most one notice is shown: Grace gets the error-colored container, and WillCancel
            // gets the neutral grouped surface.
            if (state.status == ManageSubscriptionStatus.Grace) {
                Surface(
                    modifier = Modifier.fillMaxWidth(),
                    shape = RoundedCornerShape(12.dp),
                    color = MaterialTheme.colorScheme.errorContainer,
                ) {
                    GraceNoticeContent()
                }
            } else if (state.status == ManageSubscriptionStatus.WillCancel) {
                Surface(
                    modifier = Modifier.fillMaxWidth(),
                    shape = RoundedCornerShape(12.dp),
                    color = MaterialTheme.colorScheme.groupedSurface,
                ) {
                    WillCancelNoticeContent()
                }
            }
            // The manage click reads state.managementAction from this composition, so the route's
            // URL choice always matches the row label ActionCard picked.
            ActionCard(
                status = state.status,
                managementAction = state.managementAction,
                isRestoring = state.isRestoring,
                onManageClick = { onManageClick(state.managementAction) },
                onUpgrade = onUpgrade,
                onRestore = onRestore,
                onRedeemCode = onRedeemCode,
            )
            Text(
                text = stringResource(R.string.subscription_manage_platform_hint),
                modifier = Modifier.padding(horizontal = 8.dp),
                style = MaterialTheme.typography.bodySmall,
                color = MaterialTheme.colorScheme.labelSecondary,
            )
        }
    }
}

@Composable
private fun StatusCard(
    status: ManageSubscriptionStatus,
    expiresAt: Date?,
) {
    // WillCancel shows the same label as Active. The two differ only in the detail line and the
    // notice card.
    val label =
        when (status) {
            ManageSubscriptionStatus.Lifetime -> stringResource(R.string.paywall_lifetime)
            ManageSubscriptionStatus.Active, ManageSubscriptionStatus.WillCancel ->
                stringResource(R.string.subscription_active)
            ManageSubscriptionStatus.Trialing -> stringResource(R.string.subscription_trialing)
            ManageSubscriptionStatus.Grace -> stringResource(R.string.subscription_in_grace_period)
            ManageSubscriptionStatus.Expired -> stringResource(R.string.subscription_expired)
            ManageSubscriptionStatus.None -> stringResource(R.string.subscription_none)
        }
    // Color groups: the paid or trial states use primary, Grace uses error, and the states without
    // a plan use the muted secondary label color.
    val color =
        when (status) {
            ManageSubscriptionStatus.Lifetime,
            ManageSubscriptionStatus.Active,
            ManageSubscriptionStatus.WillCancel,
            ManageSubscriptionStatus.Trialing,
            -> MaterialTheme.colorScheme.primary
            ManageSubscriptionStatus.Grace -> MaterialTheme.colorScheme.error
            ManageSubscriptionStatus.Expired,
            ManageSubscriptionStatus.None,
            -> MaterialTheme.colorScheme.labelSecondary
        }
    // A null detail hides both the divider and the second text line below.
    val detail = subscriptionDetailLine(status, expiresAt)

    Surface(
        modifier = Modifier.fillMaxWidth(),
        shape = RoundedCornerShape(14.dp),
        color = MaterialTheme.colorScheme.groupedSurface,
    ) {
        Column {
            Row(
                modifier =
                    Modifier
                        .fillMaxWidth()
                        .padding(horizontal = 16.dp, vertical = 14.dp),
                horizontalArrangement = Arrangement.SpaceBetween,
                verticalAlignment = Alignment.CenterVertically,
            ) {
                Text(
                    text = stringResource(R.string.subscription_status),
                    style = MaterialTheme.typography.bodyLarge,
                )
                StatusPill(label = label, color = color)
            }
            if (detail != null) {
                HorizontalDivider(color = MaterialTheme.colorScheme.separatorSoft)
                Text(
                    text = detail,
                    modifier =
                        Modifier
                            .padding(horizontal = 16.dp, vertical = 12.dp),
                    style = MaterialTheme.typography.bodyMedium,
                    color = MaterialTheme.colorScheme.labelSecondary,
                )
            }
        }
    }
}

@Composable
private fun StatusPill(
    label: String,
    color: Color,
) {
    Surface(
        color = color,
        shape = RoundedCornerShape(999.dp),
        contentColor = Color.White,
    ) {
        Text(
            modifier =
                Modifier.padding(
                    horizontal = 10.dp,
                    vertical = 4.dp,
                ),
            text = label,
            style = MaterialTheme.typography.labelMedium,
            fontWeight = FontWeight.SemiBold,
        )
    }
}

/**
 * Composable only because it calls stringResource. Lifetime returns before the date check, so it
 * gets a detail line even when expiresAt is null. For other states a null expiresAt returns null.
 * Example: Active with a renewal date gives the renews_on text with the formatted date.
 */
@Composable
private fun subscriptionDetailLine(
    status: ManageSubscriptionStatus,
    expiresAt: Date?,
): String? {
    if (status == ManageSubscriptionStatus.Lifetime) {
        return stringResource(R.string.subscription_lifetime_detail)
    }
    // The elvis operator returns null from the function, not just the let, when there is no expiry
    // date.
    val formatted = expiresAt?.let { formatDate(it) } ?: return null
    return when (status) {
        ManageSubscriptionStatus.Trialing ->
            stringResource(R.string.subscription_trial_ends, formatted)
        ManageSubscriptionStatus.WillCancel ->
            stringResource(R.string.subscription_will_cancel, formatted)
        ManageSubscriptionStatus.Active ->
            stringResource(R.string.subscription_renews_on, formatted)
        // Lifetime already returned above; it is listed only to keep the when expression
        // exhaustive.
        ManageSubscriptionStatus.Lifetime,
        ManageSubscriptionStatus.Grace,
        ManageSubscriptionStatus.Expired,
        ManageSubscriptionStatus.None,
        -> null
    }
}

@Composable
private fun SyncPendingCard(onRetrySync: () -> Unit) {
    Surface(
        modifier = Modifier.fillMaxWidth(),
        shape = RoundedCornerShape(12.dp),
        color = MaterialTheme.colorScheme.groupedSurface,
    ) {
        Column(
            modifier = Modifier.padding(16.dp),
            verticalArrangement = Arrangement.Top,
            horizontalAlignment = Alignment.Start,
        ) {
            Text(
                text = stringResource(R.string.subscription_sync_pending),
                style = MaterialTheme.typography.bodyMedium,
                color = MaterialTheme.colorScheme.labelSecondary,
            )
            Spacer(Modifier.size(12.dp))
            AppButton(onClick = onRetrySync, size = AppButtonSize.Small) {
                RetrySyncLabel()
            }
        }
    }
}

/**
 * A new MEDIUM-style formatter is created on each call and uses the device's default locale and
 * time zone.
 */
private fun formatDate(date: Date): String =
    DateFormat.getDateInstance(DateFormat.MEDIUM).format(date)

@Composable
private fun ActionCard(
    status: ManageSubscriptionStatus,
    managementAction: SubscriptionManagementAction,
    isRestoring: Boolean,
    onManageClick: () -> Unit,
    onUpgrade: () -> Unit,
    onRestore: () -> Unit,
    onRedeemCode: () -> Unit,
) {
    // Every status except None and Expired counts as having a plan, including Grace, Trialing,
    // WillCancel and Lifetime. Those states get a manage row instead of upgrade.
    val hasPlan = status != ManageSubscriptionStatus.None && status != ManageSubscriptionStatus.Expired
    Surface(
        modifier = Modifier.fillMaxWidth(),
        shape = RoundedCornerShape(14.dp),
        color = MaterialTheme.colorScheme.groupedSurface,
    ) {
        Column {
            if (!hasPlan) {
                ActionRow(
                    label = stringResource(R.string.subscription_upgrade),
                    tint = MaterialTheme.colorScheme.tint,
                    onClick = onUpgrade,
                )
            } else {
                // The label follows the action type, but both enabled branches share one
                // onManageClick, and the route turns that into the URL.
                when (managementAction) {
                    is SubscriptionManagementAction.OpenPlayStore ->
                    ActionRow(
                        label = stringResource(R.string.subscription_manage_on_google),
                        tint = MaterialTheme.colorScheme.tint,
                        onClick = onManageClick,
                    )
                    is SubscriptionManagementAction.OpenUrl ->
                    ActionRow(
                        label = stringResource(R.string.subscription_manage_billing),
                        tint = MaterialTheme.colorScheme.tint,
                        onClick = onManageClick,
                    )
                    // A disabled row with a no-op click: ActionRow adds no clickable when enabled
                    // is false, and with no tint the text uses onSurface.
                    SubscriptionManagementAction.Unavailable ->
                        ActionRow(
                            label = stringResource(R.string.subscription_manage_elsewhere),
                            enabled = false,
                            onClick = {},
                        )
                }
            }
            HorizontalDivider(color = MaterialTheme.colorScheme.separatorSoft)
            // The row turns non-clickable while isRestoring, so repeated taps cannot start
            // overlapping restores. The small spinner shows progress in the trailing slot.
            ActionRow(
                label = stringResource(R.string.paywall_restore),
                enabled = !isRestoring,
                onClick = onRestore,
                trailing = {
                    if (isRestoring) {
                        CircularProgressIndicator(
                            modifier = Modifier.size(18.dp),
                            strokeWidth = 2.dp,
                        )
                    }
                },
            )
            HorizontalDivider(color = MaterialTheme.colorScheme.separatorSoft)
            // Code redemption is offered in every status, with no tint.
            ActionRow(
                label = stringResource(R.string.redeem_title),
                onClick = onRedeemCode,
            )
        }
    }
}

@Composable
private fun ActionRow(
    label: String,
    onClick: () -> Unit,
    enabled: Boolean = true,
    tint: Color = Color.Unspecified,
    trailing: (@Composable () -> Unit)? = null,
) {
    // clickable is attached through then only when enabled, and before padding, so the touch
    // target and ripple cover the padded area as well.
    Row(
        modifier =
            Modifier
                .fillMaxWidth()
                .background(Color.Transparent)
                .then(
                    if (enabled) {
                        Modifier.clickable(onClick = onClick)
                    } else {
                        Modifier
                    },
                ).padding(horizontal = 16.dp, vertical = 14.dp),
        horizontalArrangement = Arrangement.SpaceBetween,
        verticalAlignment = Alignment.CenterVertically,
    ) {
        Text(
            text = label,
            style = MaterialTheme.typography.bodyLarge,
            fontWeight = FontWeight.SemiBold,
            color = if (tint != Color.Unspecified) tint else MaterialTheme.colorScheme.onSurface,
        )
        // The spacer is added only when there is trailing content, so rows without it have no
        // extra gap.
        if (trailing != null) {
            Spacer(Modifier.size(8.dp))
            trailing()
        }
    }
}

/**
 * These wrappers forward to ManageSubscriptionScreenLambdas. RetrySyncLabel also passes on the
 * RowScope receiver it gets inside AppButton's content.
 */
@Composable
private fun ManageSubscriptionTitle() = ManageSubscriptionScreenLambdas.subscriptionTitle()

@Composable
private fun BackIcon() = ManageSubscriptionScreenLambdas.backIcon()

@Composable
private fun GraceNoticeContent() = ManageSubscriptionScreenLambdas.billingIssueText()

@Composable
private fun WillCancelNoticeContent() = ManageSubscriptionScreenLambdas.willNotRenewText()

@Composable
private fun RowScope.RetrySyncLabel() = ManageSubscriptionScreenLambdas.syncRetryText(this)
