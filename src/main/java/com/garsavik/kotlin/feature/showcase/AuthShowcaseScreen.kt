/*
 * Hosts the app's real login and sign-up routes under a small status panel for demonstration.
 * AuthShowcaseRoute collects the current user from AuthShowcaseViewModel and hands it to the
 * stateless AuthShowcaseScreen. That screen shows who is signed in and a segmented switch between
 * the two forms. The chosen form lives in saveable state as an enum name, and the forms' own
 * navigation callbacks flip that state instead of leaving the screen.
 */
package com.garsavik.kotlin.feature.showcase

import androidx.compose.foundation.background
import androidx.compose.foundation.layout.Arrangement
import androidx.compose.foundation.layout.Column
import androidx.compose.foundation.layout.fillMaxSize
import androidx.compose.foundation.layout.fillMaxWidth
import androidx.compose.foundation.layout.padding
import androidx.compose.material3.CenterAlignedTopAppBar
import androidx.compose.material3.ExperimentalMaterial3Api
import androidx.compose.material3.IconButton
import androidx.compose.material3.MaterialTheme
import androidx.compose.material3.Scaffold
import androidx.compose.material3.SegmentedButton
import androidx.compose.material3.SegmentedButtonDefaults
import androidx.compose.material3.SingleChoiceSegmentedButtonRow
import androidx.compose.material3.Text
import androidx.compose.runtime.Composable
import androidx.compose.runtime.getValue
import androidx.compose.runtime.mutableStateOf
import androidx.compose.runtime.saveable.rememberSaveable
import androidx.compose.runtime.setValue
import androidx.compose.ui.Modifier
import androidx.compose.ui.res.stringResource
import androidx.compose.ui.text.font.FontWeight
import androidx.compose.ui.unit.dp
import androidx.hilt.lifecycle.viewmodel.compose.hiltViewModel
import androidx.lifecycle.compose.collectAsStateWithLifecycle
import com.garsavik.kotlin.R
import com.garsavik.kotlin.core.ui.components.AppCard
import com.garsavik.kotlin.core.ui.theme.groupedBackground
import com.garsavik.kotlin.core.ui.theme.labelSecondary
import com.garsavik.kotlin.domain.model.AppUser
import com.garsavik.kotlin.feature.auth.login.LoginRoute
import com.garsavik.kotlin.feature.auth.signup.SignUpRoute

/**
 * Entry point that wires in the view model; the screen itself takes plain values, so it can be
 * shown without a view model.
 */
@Composable
fun AuthShowcaseRoute(
    onBack: () -> Unit,
    modifier: Modifier = Modifier,
    viewModel: AuthShowcaseViewModel = hiltViewModel(),
) {
    // Collected only while the lifecycle is at least STARTED; a null value means signed out.
    val currentUser by viewModel.currentUser.collectAsStateWithLifecycle()
    AuthShowcaseScreen(currentUser = currentUser, onBack = onBack, modifier = modifier)
}

/**
 * The session status above the real sign-in or sign-up form, picked by [AuthVariant]. The forms are
 * the auth flow's own routes, so a sign-in here signs in the app.
 */
@OptIn(ExperimentalMaterial3Api::class)
@Composable
fun AuthShowcaseScreen(
    currentUser: AppUser?,
    onBack: () -> Unit,
    modifier: Modifier = Modifier,
) {
    // Saved by name so the chosen form survives recreation.
    var variantName by rememberSaveable { mutableStateOf(AuthVariant.SignIn.name) }
    // valueOf throws for an unknown name, but variantName is only ever set from an entry's name,
    // so the lookup always succeeds.
    val variant = AuthVariant.valueOf(variantName)

    Scaffold(
        modifier = modifier,
        topBar = {
            CenterAlignedTopAppBar(
                title = { Text(stringResource(R.string.showcase_supabase_auth_title)) },
                navigationIcon = {
                    IconButton(
                        onClick = onBack,
                        content = AuthShowcaseScreenIcons.backIcon,
                    )
                },
            )
        },
        containerColor = MaterialTheme.colorScheme.groupedBackground,
    ) { padding ->
        Column(
            modifier = Modifier
                .fillMaxSize()
                .padding(padding),
        ) {
            Column(
                modifier = Modifier.padding(horizontal = 16.dp, vertical = 12.dp),
                verticalArrangement = Arrangement.spacedBy(12.dp),
            ) {
                // The status line prefers the email, then the name, then the raw id. For example,
                // a user with a null email and a set name shows the name; with no user, the
                // signed-out string is used.
                AppCard(modifier = Modifier.fillMaxWidth()) {
                    Text(
                        text = currentUser?.let { user ->
                            stringResource(
                                R.string.showcase_auth_status_signed_in,
                                user.email ?: user.name ?: user.id.rawValue,
                            )
                        } ?: stringResource(R.string.showcase_auth_status_signed_out),
                        style = MaterialTheme.typography.bodyLarge,
                        fontWeight = FontWeight.SemiBold,
                    )
                    Text(
                        text = stringResource(R.string.showcase_auth_preview_note),
                        color = MaterialTheme.colorScheme.labelSecondary,
                        style = MaterialTheme.typography.bodySmall,
                    )
                }
                SingleChoiceSegmentedButtonRow(modifier = Modifier.fillMaxWidth()) {
                    // itemShape rounds only the outer corners: with a count of 2, index 0 gets the
                    // start corners and index 1 the end corners.
                    AuthVariant.entries.forEachIndexed { index, entry ->
                        SegmentedButton(
                            selected = variant == entry,
                            onClick = { variantName = entry.name },
                            shape = SegmentedButtonDefaults.itemShape(
                                index = index,
                                count = AuthVariant.entries.size,
                            ),
                        ) {
                            // The label comes from labelResId, so each enum entry maps to its own
                            // string.
                            Text(stringResource(entry.labelResId()))
                        }
                    }
                }
            }
            // Each form takes the remaining height and scrolls inside its own scaffold.
            Column(
                modifier = Modifier
                    .fillMaxWidth()
                    .weight(1f)
                    .background(MaterialTheme.colorScheme.background),
            ) {
                // The when is exhaustive over AuthVariant, so a new entry needs a branch here as
                // well as in labelResId, or this will not compile.
                when (variant) {
                    // Choosing sign up from the login form switches the segmented state instead of
                    // navigating.
                    AuthVariant.SignIn -> LoginRoute(
                        onSignUp = { variantName = AuthVariant.SignUp.name },
                        // Password reset needs the auth flow's own screens, which this demo does
                        // not host.
                        onForgotPassword = {},
                    )
                    // A new account awaiting its email code goes back to the sign-in form, where
                    // the emailed code's account can sign in.
                    AuthVariant.SignUp -> SignUpRoute(
                        onBackToSignInClick = { variantName = AuthVariant.SignIn.name },
                        onVerifyEmail = { variantName = AuthVariant.SignIn.name },
                    )
                }
            }
        }
    }
}

/**
 * Expression body over every entry, so a new AuthVariant fails to compile until it has a label.
 */
private fun AuthVariant.labelResId(): Int = when (this) {
    AuthVariant.SignIn -> R.string.common_sign_in
    AuthVariant.SignUp -> R.string.common_create_account
}
