/*
 * Builds the Me tab. MeRoute collects MeViewModel's UI state and passes it, with the caller's
 * navigation callbacks, to the stateless MeScreen. MeScreen lays out a scrolling column with a
 * profile header, a license section, an account section and, when signed in, a sign-out button,
 * and layers a snackbar host over it. Errors flow one way: a non-null errorMessage is shown once
 * as a snackbar, and then consumeError is called back. MeSection, MeRow and MeDivider build the
 * grouped list, and their paddings line up with each other.
 */
package com.garsavik.kotlin.feature.profile

import androidx.annotation.StringRes
import androidx.compose.foundation.background
import androidx.compose.foundation.layout.Arrangement
import androidx.compose.foundation.layout.Box
import androidx.compose.foundation.layout.Column
import androidx.compose.foundation.layout.Row
import androidx.compose.foundation.layout.Spacer
import androidx.compose.foundation.layout.fillMaxSize
import androidx.compose.foundation.layout.fillMaxWidth
import androidx.compose.foundation.layout.padding
import androidx.compose.foundation.layout.size
import androidx.compose.foundation.rememberScrollState
import androidx.compose.foundation.shape.CircleShape
import androidx.compose.foundation.shape.RoundedCornerShape
import androidx.compose.foundation.verticalScroll
import androidx.compose.material.icons.Icons
import androidx.compose.material.icons.automirrored.filled.KeyboardArrowRight
import androidx.compose.material.icons.filled.CardGiftcard
import androidx.compose.material.icons.filled.CardMembership
import androidx.compose.material.icons.filled.Gavel
import androidx.compose.material.icons.filled.Notifications
import androidx.compose.material.icons.filled.Person
import androidx.compose.material.icons.filled.Security
import androidx.compose.material.icons.filled.Tune
import androidx.compose.material3.CircularProgressIndicator
import androidx.compose.material3.HorizontalDivider
import androidx.compose.material3.Icon
import androidx.compose.material3.MaterialTheme
import androidx.compose.material3.SnackbarHost
import androidx.compose.material3.SnackbarHostState
import androidx.compose.material3.Surface
import androidx.compose.material3.Text
import androidx.compose.runtime.Composable
import androidx.compose.runtime.LaunchedEffect
import androidx.compose.runtime.getValue
import androidx.compose.runtime.remember
import androidx.compose.ui.Alignment
import androidx.compose.ui.Modifier
import androidx.compose.ui.draw.clip
import androidx.compose.ui.graphics.vector.ImageVector
import androidx.compose.ui.res.stringResource
import androidx.compose.ui.text.font.FontWeight
import androidx.compose.ui.unit.dp
import androidx.hilt.lifecycle.viewmodel.compose.hiltViewModel
import androidx.lifecycle.compose.collectAsStateWithLifecycle
import com.garsavik.kotlin.R
import com.garsavik.kotlin.core.ui.components.AppAsyncImage
import com.garsavik.kotlin.core.ui.components.AppButton
import com.garsavik.kotlin.core.ui.components.AppButtonVariant
import com.garsavik.kotlin.core.ui.theme.groupedBackground
import com.garsavik.kotlin.core.ui.theme.groupedSurface
import com.garsavik.kotlin.core.ui.theme.labelSecondary
import com.garsavik.kotlin.core.ui.theme.tint

/**
 * The Me tab. Sign-out belongs to the shell's view model, so its callback and progress come in from
 * the caller; everything else is read from [MeViewModel].
 */
@Composable
fun MeRoute(
    onEditProfile: () -> Unit,
    onAccountSecurity: () -> Unit,
    onOpenPermissions: () -> Unit,
    onOpenNotifications: () -> Unit,
    onOpenLegal: () -> Unit,
    onOpenPaywall: () -> Unit,
    onOpenSubscription: () -> Unit,
    onOpenEntitlements: () -> Unit,
    onSignInRequired: () -> Unit,
    onSignOut: () -> Unit,
    isSigningOut: Boolean,
    modifier: Modifier = Modifier,
    viewModel: MeViewModel = hiltViewModel(),
) {
    // collectAsStateWithLifecycle collects only while the lifecycle is at least STARTED, so
    // nothing is processed in the background; each new state value recomposes MeScreen.
    val state by viewModel.uiState.collectAsStateWithLifecycle()

    // The error callback is the view model's consumeError, which closes the loop started by the
    // snackbar effect in MeScreen.
    MeScreen(
        state = state,
        onEditProfile = onEditProfile,
        onAccountSecurity = onAccountSecurity,
        onOpenPermissions = onOpenPermissions,
        onOpenNotifications = onOpenNotifications,
        onOpenLegal = onOpenLegal,
        onOpenPaywall = onOpenPaywall,
        onOpenSubscription = onOpenSubscription,
        onOpenEntitlements = onOpenEntitlements,
        onSignInRequired = onSignInRequired,
        onSignOut = onSignOut,
        isSigningOut = isSigningOut,
        onErrorShown = viewModel::consumeError,
        modifier = modifier,
    )
}

@Composable
fun MeScreen(
    state: MeUiState,
    onEditProfile: () -> Unit,
    onAccountSecurity: () -> Unit,
    onOpenPermissions: () -> Unit,
    onOpenNotifications: () -> Unit,
    onOpenLegal: () -> Unit,
    onOpenPaywall: () -> Unit,
    onOpenSubscription: () -> Unit,
    onOpenEntitlements: () -> Unit,
    onSignInRequired: () -> Unit,
    onSignOut: () -> Unit,
    isSigningOut: Boolean,
    onErrorShown: () -> Unit,
    modifier: Modifier = Modifier,
) {
    // Remembered so the same host, and any snackbar it is showing, survives recomposition.
    val snackbarHostState = remember { SnackbarHostState() }
    // The error is consumed once its snackbar has been shown, so it is not shown again.
    LaunchedEffect(state.errorMessage) {
        // A null message ends the effect without showing anything. If the key changes while a
        // snackbar is up, Compose cancels the running effect, so the earlier message's
        // onErrorShown is skipped and the new message is shown instead.
        val message = state.errorMessage ?: return@LaunchedEffect
        // showSnackbar suspends until the snackbar is dismissed or times out, so the consume call
        // below waits for it.
        snackbarHostState.showSnackbar(message)
        onErrorShown()
    }

    // The Box lets the snackbar host sit on top of the scrolling content instead of taking space
    // in it.
    Box(modifier = modifier.fillMaxSize()) {
        // Modifier order matters here. The background comes before verticalScroll, so it fills the
        // visible area. The padding comes after it, so it belongs to the scrolled content and
        // moves with it.
        Column(
            modifier = Modifier
                .fillMaxSize()
                .background(MaterialTheme.colorScheme.groupedBackground)
                .verticalScroll(rememberScrollState())
                .padding(horizontal = 16.dp, vertical = 16.dp),
            verticalArrangement = Arrangement.spacedBy(20.dp),
        ) {
            MeHeader(state = state, onSignInRequired = onSignInRequired)

            // Exactly one license row appears, chosen by isLicenseOwned, followed by the redeem
            // row.
            MeSection(titleResId = R.string.license_section_title) {
                // Owners manage what they have; everyone else is offered the purchase.
                if (state.isLicenseOwned) {
                    MeRow(Icons.Filled.CardMembership, R.string.license_manage, onOpenSubscription)
                } else {
                    MeRow(Icons.Filled.CardMembership, R.string.license_get_template, onOpenPaywall)
                }
                // Dividers go only between rows, so the last row of each section has none.
                MeDivider()
                MeRow(Icons.Filled.CardGiftcard, R.string.redeem_title, onOpenEntitlements)
            }

            MeSection(titleResId = R.string.menu_account) {
                MeRow(Icons.Filled.Person, R.string.profile_personal_info, onEditProfile)
                MeDivider()
                MeRow(Icons.Filled.Security, R.string.profile_account_security, onAccountSecurity)
                MeDivider()
                MeRow(Icons.Filled.Tune, R.string.permissions_title, onOpenPermissions)
                MeDivider()
                MeRow(Icons.Filled.Notifications, R.string.notifications_title, onOpenNotifications)
                MeDivider()
                MeRow(Icons.Filled.Gavel, R.string.legal_title, onOpenLegal)
            }

            // Guests get no sign-out button; their header offers sign-in instead.
            if (state.isSignedIn) {
                // Disabled while isSigningOut is true, so repeated taps cannot start another
                // sign-out before the first one finishes.
                AppButton(
                    onClick = onSignOut,
                    modifier = Modifier.fillMaxWidth(),
                    enabled = !isSigningOut,
                    variant = AppButtonVariant.Destructive,
                ) {
                    if (isSigningOut) {
                        // While sign-out runs, a small 16dp spinner with a 2dp stroke, tinted
                        // onError, sits before the label; the 8dp spacer keeps it off the text.
                        CircularProgressIndicator(
                            modifier = Modifier.size(16.dp),
                            color = MaterialTheme.colorScheme.onError,
                            strokeWidth = 2.dp,
                        )
                        Spacer(Modifier.size(8.dp))
                    }
                    Text(stringResource(R.string.common_sign_out))
                }
            }
        }
        // Placed after the Column inside the Box, so it draws above the list, anchored at the
        // bottom centre.
        SnackbarHost(
            hostState = snackbarHostState,
            modifier = Modifier.align(Alignment.BottomCenter),
        )
    }
}

/**
 * Picks the name, avatar and sign-in state for the top card. For example, a profile name of "  "
 * is blank, so the session's fallback name is used; if that is also null, the localized guest
 * string is shown.
 */
@Composable
private fun MeHeader(
    state: MeUiState,
    onSignInRequired: () -> Unit,
) {
    // A non-blank profile name wins over the session's fallback name; a guest has neither.
    val displayName = state.profile?.name?.takeIf { it.isNotBlank() }
        ?: state.fallbackName
        ?: stringResource(R.string.profile_guest)
    // Keyed on displayName, so the initials are recomputed only when the shown name changes.
    val initials = remember(displayName) { displayName.toInitials() }
    val image = state.profile?.image

    Surface(
        modifier = Modifier.fillMaxWidth(),
        shape = RoundedCornerShape(16.dp),
        color = MaterialTheme.colorScheme.groupedSurface,
    ) {
        Row(
            modifier = Modifier.padding(16.dp),
            verticalAlignment = Alignment.CenterVertically,
            horizontalArrangement = Arrangement.spacedBy(16.dp),
        ) {
            // Both a null and a blank image value fall back to the initials circle, so an empty
            // URL is never handed to the image loader.
            if (!image.isNullOrBlank()) {
                // No content description, because the name next to the avatar already identifies
                // the person for screen readers.
                AppAsyncImage(
                    model = image,
                    contentDescription = null,
                    modifier = Modifier
                        .size(64.dp)
                        .clip(CircleShape),
                )
            } else {
                Box(
                    modifier = Modifier
                        .size(64.dp)
                        .clip(CircleShape)
                        .background(MaterialTheme.colorScheme.tint),
                    contentAlignment = Alignment.Center,
                ) {
                    Text(
                        text = initials,
                        color = MaterialTheme.colorScheme.onPrimary,
                        style = MaterialTheme.typography.titleLarge,
                        fontWeight = FontWeight.SemiBold,
                    )
                }
            }
            // weight(1f) takes the width left after the 64dp avatar, which pushes the loading
            // spinner to the end of the row.
            Column(
                modifier = Modifier.weight(1f),
                verticalArrangement = Arrangement.spacedBy(4.dp),
            ) {
                Text(
                    text = displayName,
                    style = MaterialTheme.typography.titleLarge,
                    fontWeight = FontWeight.SemiBold,
                )
                // Signed-in users see their email only when it is non-null; otherwise the name
                // stands alone.
                if (state.isSignedIn) {
                    state.email?.let {
                        Text(
                            text = it,
                            style = MaterialTheme.typography.bodyMedium,
                            color = MaterialTheme.colorScheme.labelSecondary,
                        )
                    }
                } else {
                    // Guests instead get a prompt and a sign-in button that calls
                    // onSignInRequired.
                    Text(
                        text = stringResource(R.string.profile_sign_in_to_personalize),
                        style = MaterialTheme.typography.bodyMedium,
                        color = MaterialTheme.colorScheme.labelSecondary,
                    )
                    Spacer(Modifier.size(4.dp))
                    // Uses the shared lambda from MeScreenLambdas, so the button gets the same
                    // content instance on every recomposition.
                    AppButton(
                        onClick = onSignInRequired,
                        content = MeScreenLambdas.signInButtonText,
                    )
                }
            }
            // Shown beside the name while isLoading is true, whether or not the user is signed in.
            if (state.isLoading) {
                CircularProgressIndicator(modifier = Modifier.size(20.dp), strokeWidth = 2.dp)
            }
        }
    }
}

/**
 * Renders a grouped block: an uppercase caption above a rounded 14dp surface that holds the rows.
 */
@Composable
private fun MeSection(
    @StringRes titleResId: Int,
    content: @Composable () -> Unit,
) {
    Column(verticalArrangement = Arrangement.spacedBy(8.dp)) {
        // Kotlin's uppercase() without arguments uses the invariant locale, so the caption's
        // casing does not follow locale-specific rules.
        Text(
            text = stringResource(titleResId).uppercase(),
            modifier = Modifier.padding(start = 4.dp),
            color = MaterialTheme.colorScheme.labelSecondary,
            style = MaterialTheme.typography.labelSmall,
        )
        Surface(
            modifier = Modifier.fillMaxWidth(),
            shape = RoundedCornerShape(14.dp),
            color = MaterialTheme.colorScheme.groupedSurface,
        ) {
            // The rows and dividers passed in stack inside this Column, and the surface clips them
            // to its rounded shape.
            Column { content() }
        }
    }
}

/**
 * One tappable list line. The whole Surface takes the click, so a tap anywhere in the row fires
 * onClick, not just a tap on the text.
 */
@Composable
private fun MeRow(
    icon: ImageVector,
    @StringRes titleResId: Int,
    onClick: () -> Unit,
) {
    Surface(
        onClick = onClick,
        modifier = Modifier.fillMaxWidth(),
        color = MaterialTheme.colorScheme.groupedSurface,
    ) {
        Row(
            modifier = Modifier.padding(horizontal = 16.dp, vertical = 14.dp),
            verticalAlignment = Alignment.CenterVertically,
            horizontalArrangement = Arrangement.spacedBy(12.dp),
        ) {
            // Decorative 20dp leading icon; the title text carries the meaning for screen readers.
            Icon(
                imageVector = icon,
                contentDescription = null,
                modifier = Modifier.size(20.dp),
                tint = MaterialTheme.colorScheme.tint,
            )
            // weight(1f) lets the title fill the middle and pushes the chevron to the end.
            Text(
                text = stringResource(titleResId),
                modifier = Modifier.weight(1f),
                style = MaterialTheme.typography.bodyLarge,
            )
            // The auto-mirrored chevron points the other way in right-to-left layouts.
            Icon(
                imageVector = Icons.AutoMirrored.Filled.KeyboardArrowRight,
                contentDescription = null,
                tint = MaterialTheme.colorScheme.labelSecondary,
            )
        }
    }
}

/**
 * The 48dp start inset equals the row's 16dp horizontal padding plus the 20dp icon plus the 12dp
 * spacing, so the line starts under the title text, not under the icon.
 */
@Composable
private fun MeDivider() {
    HorizontalDivider(
        modifier = Modifier.padding(start = 48.dp),
        color = MaterialTheme.colorScheme.outlineVariant,
    )
}
