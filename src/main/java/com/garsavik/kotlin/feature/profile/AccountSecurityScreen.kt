/*
 * Builds the account security screen, with cards for changing the email (with code verification),
 * changing the password, the biometric unlock toggle, signing out other sessions and deleting the
 * account. AccountSecurityRoute collects the Hilt view model's uiState and passes it, with the
 * view model's methods, to the stateless AccountSecurityScreen. Data flows one way: cards call
 * lambdas, the view model updates uiState, and the new state recomposes every card. Error and
 * success keys in the state are shown once in a shared snackbar and then cleared through the
 * consume callbacks. Turning biometrics on runs a prompt through a controller from a Hilt entry
 * point, which needs a FragmentActivity found by walking the context chain.
 */
package com.garsavik.kotlin.feature.profile

import android.content.Context
import android.content.ContextWrapper
import androidx.compose.foundation.background
import androidx.compose.foundation.layout.Arrangement
import androidx.compose.foundation.layout.Column
import androidx.compose.foundation.layout.Row
import androidx.compose.foundation.layout.Spacer
import androidx.compose.foundation.layout.fillMaxSize
import androidx.compose.foundation.layout.fillMaxWidth
import androidx.compose.foundation.layout.padding
import androidx.compose.foundation.layout.size
import androidx.compose.foundation.rememberScrollState
import androidx.compose.foundation.shape.RoundedCornerShape
import androidx.compose.foundation.text.KeyboardOptions
import androidx.compose.foundation.verticalScroll
import androidx.compose.material.icons.Icons
import androidx.compose.material.icons.automirrored.filled.ArrowBack
import androidx.compose.material.icons.filled.Visibility
import androidx.compose.material.icons.filled.VisibilityOff
import androidx.compose.material3.AlertDialog
import androidx.compose.material3.CenterAlignedTopAppBar
import androidx.compose.material3.CircularProgressIndicator
import androidx.compose.material3.ExperimentalMaterial3Api
import androidx.compose.material3.Icon
import androidx.compose.material3.IconButton
import androidx.compose.material3.MaterialTheme
import androidx.compose.material3.Scaffold
import androidx.compose.material3.SnackbarHost
import androidx.compose.material3.SnackbarHostState
import androidx.compose.material3.Surface
import androidx.compose.material3.Switch
import androidx.compose.material3.Text
import androidx.compose.runtime.Composable
import androidx.compose.runtime.LaunchedEffect
import androidx.compose.runtime.getValue
import androidx.compose.runtime.remember
import androidx.compose.ui.Alignment
import androidx.compose.ui.Modifier
import androidx.compose.ui.platform.LocalContext
import androidx.compose.ui.res.stringResource
import androidx.compose.ui.text.font.FontWeight
import androidx.compose.ui.text.input.KeyboardType
import androidx.compose.ui.text.input.PasswordVisualTransformation
import androidx.compose.ui.text.input.VisualTransformation
import androidx.compose.ui.unit.dp
import androidx.fragment.app.FragmentActivity
import androidx.hilt.lifecycle.viewmodel.compose.hiltViewModel
import androidx.compose.runtime.collectAsState
import com.garsavik.kotlin.R
import com.garsavik.kotlin.core.biometric.BiometricStatus
import com.garsavik.kotlin.core.ui.components.AppButton
import com.garsavik.kotlin.core.ui.components.AppButtonVariant
import com.garsavik.kotlin.core.ui.components.AppTextField
import com.garsavik.kotlin.core.ui.theme.groupedBackground
import com.garsavik.kotlin.core.ui.theme.groupedSurface
import com.garsavik.kotlin.core.ui.theme.labelSecondary
import com.garsavik.kotlin.feature.auth.messageResId
import dagger.hilt.android.EntryPointAccessors

/**
 * Stateful entry point that wires the view model to AccountSecurityScreen. It adds the biometric
 * toggle logic, which needs an Activity, string resources and a controller, none of which the
 * stateless screen receives.
 */
@Composable
fun AccountSecurityRoute(
    onBack: () -> Unit,
    modifier: Modifier = Modifier,
    viewModel: AccountSecurityViewModel = hiltViewModel(),
) {
    // Each new uiState emission becomes a Compose state read here, so the whole screen recomposes
    // from the latest AccountSecurityUiState.
    val state by viewModel.uiState.collectAsState()
    val context = LocalContext.current
    // Null when the composition's context chain contains no FragmentActivity. The Ready branch
    // below checks for this before prompting.
    val activity = rememberFragmentActivity()
    // These strings are resolved here because stringResource is composable and cannot be called
    // inside the toggle lambda, which runs from a click handler outside composition.
    val enablePromptText = stringResource(R.string.biometric_enable_prompt)
    val promptHint = stringResource(R.string.biometric_hint)
    val cancelText = stringResource(R.string.common_close)
    val unavailableText = stringResource(R.string.biometric_unavailable)
    // The controller is looked up through the entry point on the application context. Keying on
    // context keeps one instance for the life of this composition and avoids repeating the lookup
    // on every recomposition.
    val biometricController = remember(context) {
        EntryPointAccessors.fromApplication(
            context.applicationContext,
            AccountSecurityBiometricEntryPoint::class.java,
        ).biometricController()
    }
    // Every captured value is a remember key. A change of activity, controller or any resolved
    // string therefore builds a new lambda instead of keeping a stale capture.
    val onBiometricToggle = remember(viewModel, activity, cancelText, unavailableText, biometricController, enablePromptText, promptHint) {
        { enabled: Boolean ->
            if (!enabled) {
                // Turning the switch off needs no prompt and goes straight to the view model.
                viewModel.disableBiometric()
            } else {
                // The status is read again at the moment of the toggle instead of trusting
                // state.biometricStatus, so the branch below acts on the current value.
                val status = viewModel.refreshBiometricStatus()
                when (status) {
                    BiometricStatus.Ready -> {
                        // The prompt needs a FragmentActivity. When the composition is not hosted
                        // in one, the toggle reports that biometric unlock is unavailable here.
                        if (activity == null) {
                            // The text passed here is already localized, so the screen shows it as
                            // a raw message. It is not a key in the toErrorResId table.
                            viewModel.showBiometricError(unavailableText)
                        } else {
                            // The Switch is bound to state.biometricEnabled, so it only turns on
                            // once the view model records success in enableBiometric. A
                            // failed or cancelled prompt leaves it off.
                            biometricController.prompt(
                                activity,
                                enablePromptText,
                                promptHint,
                                cancelText,
                                { viewModel.enableBiometric() },
                                { message -> viewModel.showBiometricError(message) },
                            )
                        }
                    }
                    // The status itself is handed over instead of a resolved string, leaving the
                    // choice of message to the view model.
                    BiometricStatus.NotEnrolled,
                    BiometricStatus.Unavailable,
                    -> viewModel.showBiometricUnavailable(status)
                }
            }
        }
    }
    // Every callback except the biometric toggle is a plain method reference, so the screen stays
    // free of view-model types and can be driven by any state and lambdas.
    AccountSecurityScreen(
        state = state,
        onBack = onBack,
        onEmailChange = viewModel::onEmailChange,
        onCodeChange = viewModel::onNewEmailCodeChange,
        onCurrentPasswordChange = viewModel::onCurrentPasswordChange,
        onPasswordChange = viewModel::onPasswordChange,
        onTogglePasswordVisibility = viewModel::togglePasswordVisibility,
        onChangeEmail = viewModel::changeEmail,
        onResendCode = viewModel::resendEmailCode,
        onVerifyCode = viewModel::verifyEmailCode,
        onChangePassword = viewModel::changePassword,
        onSignOutOthers = viewModel::signOutOtherSessions,
        onRequestDelete = viewModel::requestDeleteAccount,
        onCancelDelete = viewModel::cancelDeleteAccount,
        onConfirmDelete = viewModel::confirmDeleteAccount,
        onBiometricToggle = onBiometricToggle,
        onConsumeError = viewModel::consumeError,
        onConsumeSuccess = viewModel::consumeSuccess,
        modifier = modifier,
    )
}

/**
 * Stateless layout of the security screen. It reads everything from state and reports every user
 * action through the lambdas, so the same input always renders the same screen.
 */
@OptIn(ExperimentalMaterial3Api::class)
@Composable
fun AccountSecurityScreen(
    state: AccountSecurityUiState,
    onBack: () -> Unit,
    onEmailChange: (String) -> Unit,
    onCodeChange: (String) -> Unit,
    onCurrentPasswordChange: (String) -> Unit,
    onPasswordChange: (String) -> Unit,
    onTogglePasswordVisibility: () -> Unit,
    onChangeEmail: () -> Unit,
    onResendCode: () -> Unit,
    onVerifyCode: () -> Unit,
    onChangePassword: () -> Unit,
    onSignOutOthers: () -> Unit,
    onRequestDelete: () -> Unit,
    onCancelDelete: () -> Unit,
    onConfirmDelete: () -> Unit,
    onBiometricToggle: (Boolean) -> Unit,
    onConsumeError: () -> Unit,
    onConsumeSuccess: () -> Unit,
    modifier: Modifier = Modifier,
) {
    // The host is remembered so that queued and visible snackbars survive recomposition. Both the
    // error and the success effects post to this one host.
    val snackbarHostState = remember { SnackbarHostState() }
    // A key listed in toErrorResId becomes localized text, and any other string is shown verbatim.
    // For example, "biometric_unavailable" is shown as R.string.biometric_unavailable, while a
    // message from the prompt's error callback is shown as received.
    val errorMessage = state.errorMessage?.toErrorResId()?.let { stringResource(it) } ?: state.errorMessage
    // showSnackbar suspends until the bar is dismissed, and only then is onConsumeError called. If
    // the message changes first, this effect is cancelled without consuming, and the relaunched
    // effect for the new message consumes instead.
    LaunchedEffect(errorMessage) {
        if (errorMessage != null) {
            snackbarHostState.showSnackbar(errorMessage)
            onConsumeError()
        }
    }
    // Unlike errors, only keys mapped by toResId produce text. An unmapped key yields null, so no
    // snackbar appears and onConsumeSuccess is not called for it.
    val successMessage = state.successMessage?.toResId()?.let { stringResource(it) }
    LaunchedEffect(successMessage) {
        if (successMessage != null) {
            snackbarHostState.showSnackbar(successMessage)
            onConsumeSuccess()
        }
    }

    // The top bar's back icon calls onBack directly and does not check for an action in progress.
    Scaffold(
        modifier = modifier,
        topBar = {
            CenterAlignedTopAppBar(
                title = {
                    Text(stringResource(R.string.profile_security_title))
                },
                navigationIcon = {
                    IconButton(onClick = onBack) {
                        Icon(
                            imageVector = Icons.AutoMirrored.Filled.ArrowBack,
                            contentDescription = stringResource(R.string.auth_back),
                        )
                    }
                },
            )
        },
        snackbarHost = { SnackbarHost(hostState = snackbarHostState) },
    ) { innerPadding ->
        Column(
            modifier = Modifier
                .fillMaxSize()
                .padding(innerPadding)
                .background(MaterialTheme.colorScheme.groupedBackground)
                .verticalScroll(rememberScrollState())
                .padding(horizontal = 16.dp, vertical = 16.dp),
            verticalArrangement = Arrangement.spacedBy(16.dp),
        ) {
            // The cards are stacked in this order and all read the same state, so an action in
            // progress in any one card disables the buttons and fields in the others.
            ChangeEmailCard(
                state = state,
                onEmailChange = onEmailChange,
                onCodeChange = onCodeChange,
                onChangeEmail = onChangeEmail,
                onResendCode = onResendCode,
                onVerifyCode = onVerifyCode,
            )

            ChangePasswordCard(
                state = state,
                onCurrentPasswordChange = onCurrentPasswordChange,
                onPasswordChange = onPasswordChange,
                onTogglePasswordVisibility = onTogglePasswordVisibility,
                onChangePassword = onChangePassword,
            )

            BiometricCard(
                state = state,
                onBiometricToggle = onBiometricToggle,
            )

            SessionManagementCard(
                state = state,
                onSignOutOthers = onSignOutOthers,
            )

            DeleteAccountCard(
                state = state,
                onRequestDelete = onRequestDelete,
            )

        }
    }

    // The dialog is drawn outside the Scaffold whenever showDeleteConfirm is true. A tap outside,
    // the back gesture and the Cancel button all call onCancelDelete, and only the Delete button
    // calls onConfirmDelete.
    if (state.showDeleteConfirm) {
        AlertDialog(
            onDismissRequest = onCancelDelete,
            confirmButton = {
                AppButton(
                    onClick = onConfirmDelete,
                    variant = AppButtonVariant.Destructive,
                ) {
                    Text(stringResource(R.string.common_delete))
                }
            },
            dismissButton = {
                AppButton(
                    onClick = onCancelDelete,
                    variant = AppButtonVariant.Ghost,
                ) {
                    Text(stringResource(R.string.common_cancel))
                }
            },
            title = {
                Text(stringResource(R.string.profile_delete_dialog_title))
            },
            text = {
                Text(stringResource(R.string.profile_delete_dialog_message))
            },
        )
    }
}

/**
 * Shows the biometric setting and a one-line status, with a switch whose checked value always
 * mirrors state.biometricEnabled. Flipping it only sends a request, and the view model's state
 * decides the result.
 */
@Composable
private fun BiometricCard(
    state: AccountSecurityUiState,
    onBiometricToggle: (Boolean) -> Unit,
) {
    GroupedCard {
        Row(
            modifier = Modifier.padding(16.dp),
            horizontalArrangement = Arrangement.spacedBy(16.dp),
            verticalAlignment = Alignment.CenterVertically,
        ) {
            Column(
                modifier = Modifier.weight(1f),
                verticalArrangement = Arrangement.spacedBy(6.dp),
            ) {
                Text(
                    text = stringResource(R.string.biometric_title),
                    style = MaterialTheme.typography.titleMedium,
                    fontWeight = FontWeight.SemiBold,
                )
                Text(
                    text = stringResource(R.string.biometric_hint),
                    color = MaterialTheme.colorScheme.labelSecondary,
                    style = MaterialTheme.typography.bodyMedium,
                )
                Text(
                    text = when {
                        // An enabled setting takes priority over the status. Even if the hardware
                        // is now Unavailable, the card still reads "enabled" so the user can see
                        // what to turn off.
                        state.biometricEnabled -> stringResource(R.string.biometric_enabled)
                        state.biometricStatus == BiometricStatus.NotEnrolled ->
                            stringResource(R.string.biometric_not_enrolled)
                        state.biometricStatus == BiometricStatus.Unavailable ->
                            stringResource(R.string.biometric_unavailable)
                        else -> stringResource(R.string.biometric_disabled)
                    },
                    color = MaterialTheme.colorScheme.labelSecondary,
                    style = MaterialTheme.typography.bodySmall,
                )
            }
            // The switch is usable while biometrics are enabled or the status is Ready, so an
            // enabled setting can always be switched off. When the setting is off and the status
            // is NotEnrolled or Unavailable, the switch is locked.
            Switch(
                checked = state.biometricEnabled,
                onCheckedChange = onBiometricToggle,
                enabled = state.biometricEnabled ||
                    state.biometricStatus == BiometricStatus.Ready,
            )
        }
    }
}

/**
 * Two-phase email change. While pendingEmailVerification is false, the card offers the update
 * button. Once it is true, the card shows a code field with resend and verify buttons instead.
 */
@Composable
private fun ChangeEmailCard(
    state: AccountSecurityUiState,
    onEmailChange: (String) -> Unit,
    onCodeChange: (String) -> Unit,
    onChangeEmail: () -> Unit,
    onResendCode: () -> Unit,
    onVerifyCode: () -> Unit,
) {
    GroupedCard {
        Column(
            modifier = Modifier.padding(16.dp),
            verticalArrangement = Arrangement.spacedBy(8.dp),
        ) {
            Text(
                text = stringResource(R.string.profile_change_email),
                style = MaterialTheme.typography.titleMedium,
                fontWeight = FontWeight.SemiBold,
            )
            Text(
                text = stringResource(R.string.profile_change_email_hint),
                color = MaterialTheme.colorScheme.labelSecondary,
                style = MaterialTheme.typography.bodyMedium,
            )
            Spacer(Modifier.size(4.dp))
            // Like every input on this screen, the field is disabled whenever any SecurityAction
            // is in progress, not only ChangeEmail.
            AppTextField(
                value = state.email,
                onValueChange = onEmailChange,
                label = stringResource(R.string.auth_email),
                enabled = state.inProgress == null,
                errorText = state.emailError?.let { stringResource(it.messageResId()) },
                keyboardOptions = KeyboardOptions(keyboardType = KeyboardType.Email),
            )

            // The email field stays visible and editable in both phases. Only the buttons beneath
            // it change.
            if (!state.pendingEmailVerification) {
                AppButton(
                    onClick = onChangeEmail,
                    enabled = state.inProgress == null,
                    modifier = Modifier.fillMaxWidth(),
                ) {
                    Text(
                        text = if (state.inProgress == SecurityAction.ChangeEmail) {
                            stringResource(R.string.profile_update_in_progress)
                        } else {
                            stringResource(R.string.profile_update_email)
                        },
                    )
                }
            } else {
                Text(
                    text = stringResource(R.string.profile_enter_email_code_hint),
                    color = MaterialTheme.colorScheme.labelSecondary,
                    style = MaterialTheme.typography.bodySmall,
                )
                // The numeric keyboard only affects which keyboard is shown. The value still
                // reaches onCodeChange as an unfiltered String.
                AppTextField(
                    value = state.newEmailCode,
                    onValueChange = onCodeChange,
                    label = stringResource(R.string.profile_new_email_code),
                    enabled = state.inProgress == null,
                    errorText = state.newEmailCodeError?.let { stringResource(it.messageResId()) },
                    keyboardOptions = KeyboardOptions(keyboardType = KeyboardType.Number),
                )
                // Resend has no busy label of its own. It is simply disabled while any action
                // runs.
                AppButton(
                    onClick = onResendCode,
                    enabled = state.inProgress == null,
                    variant = AppButtonVariant.Link,
                ) {
                    Text(stringResource(R.string.profile_resend_email_code))
                }
                AppButton(
                    onClick = onVerifyCode,
                    enabled = state.inProgress == null,
                    modifier = Modifier.fillMaxWidth(),
                ) {
                    Text(
                        text = if (state.inProgress == SecurityAction.VerifyEmail) {
                            stringResource(R.string.profile_working)
                        } else {
                            stringResource(R.string.profile_verify_email_code)
                        },
                    )
                }
            }
        }
    }
}

/**
 * Password change form. A single isPasswordVisible flag masks or reveals both the current and the
 * new password fields together.
 */
@Composable
private fun ChangePasswordCard(
    state: AccountSecurityUiState,
    onCurrentPasswordChange: (String) -> Unit,
    onPasswordChange: (String) -> Unit,
    onTogglePasswordVisibility: () -> Unit,
    onChangePassword: () -> Unit,
) {
    GroupedCard {
        Column(
            modifier = Modifier.padding(16.dp),
            verticalArrangement = Arrangement.spacedBy(8.dp),
        ) {
            Text(
                text = stringResource(R.string.profile_change_password),
                style = MaterialTheme.typography.titleMedium,
                fontWeight = FontWeight.SemiBold,
            )
            Text(
                text = stringResource(R.string.profile_change_password_hint),
                color = MaterialTheme.colorScheme.labelSecondary,
                style = MaterialTheme.typography.bodyMedium,
            )
            Spacer(Modifier.size(4.dp))
            // The current password field has no toggle icon of its own. It follows the flag that
            // is toggled from the new password field.
            AppTextField(
                value = state.currentPassword,
                onValueChange = onCurrentPasswordChange,
                label = stringResource(R.string.auth_current_password),
                enabled = state.inProgress == null,
                errorText = state.currentPasswordError?.let { stringResource(it.messageResId()) },
                visualTransformation = if (state.isPasswordVisible) {
                    VisualTransformation.None
                } else {
                    PasswordVisualTransformation()
                },
                keyboardOptions = KeyboardOptions(keyboardType = KeyboardType.Password),
            )
            AppTextField(
                value = state.newPassword,
                onValueChange = onPasswordChange,
                label = stringResource(R.string.auth_new_password),
                enabled = state.inProgress == null,
                errorText = state.passwordError?.let { stringResource(it.messageResId()) },
                visualTransformation = if (state.isPasswordVisible) {
                    VisualTransformation.None
                } else {
                    PasswordVisualTransformation()
                },
                keyboardOptions = KeyboardOptions(keyboardType = KeyboardType.Password),
                trailingIcon = {
                    IconButton(onClick = onTogglePasswordVisibility) {
                        // The icon shows the next action: VisibilityOff while the text is visible,
                        // meaning "hide", and Visibility while it is masked.
                        Icon(
                            imageVector = if (state.isPasswordVisible) Icons.Filled.VisibilityOff
                                else Icons.Filled.Visibility,
                            contentDescription = null,
                        )
                    }
                },
            )
            AppButton(
                onClick = onChangePassword,
                enabled = state.inProgress == null,
                modifier = Modifier.fillMaxWidth(),
            ) {
                Text(
                    text = if (state.inProgress == SecurityAction.ChangePassword) {
                        stringResource(R.string.profile_update_in_progress)
                    } else {
                        stringResource(R.string.profile_update_password)
                    },
                )
            }
        }
    }
}

/**
 * Offers signing out every other session. While that action runs, the button shows a small spinner
 * beside the working label instead of plain text.
 */
@Composable
private fun SessionManagementCard(
    state: AccountSecurityUiState,
    onSignOutOthers: () -> Unit,
) {
    GroupedCard {
        Column(
            modifier = Modifier.padding(16.dp),
            verticalArrangement = Arrangement.spacedBy(8.dp),
        ) {
            Text(
                text = stringResource(R.string.profile_session_management),
                style = MaterialTheme.typography.titleMedium,
                fontWeight = FontWeight.SemiBold,
            )
            Text(
                text = stringResource(R.string.profile_session_management_hint),
                color = MaterialTheme.colorScheme.labelSecondary,
                style = MaterialTheme.typography.bodyMedium,
            )
            AppButton(
                onClick = onSignOutOthers,
                enabled = state.inProgress == null,
                variant = AppButtonVariant.Outline,
                modifier = Modifier.fillMaxWidth(),
            ) {
                // Only SignOutOthers triggers the spinner. Any other action in progress just
                // disables this button.
                if (state.inProgress == SecurityAction.SignOutOthers) {
                    Row(verticalAlignment = Alignment.CenterVertically) {
                        CircularProgressIndicator(modifier = Modifier.size(16.dp), strokeWidth = 2.dp)
                        Spacer(Modifier.size(8.dp))
                        Text(stringResource(R.string.profile_working))
                    }
                } else {
                    Text(stringResource(R.string.profile_sign_out_other_sessions))
                }
            }
        }
    }
}

/**
 * The button here only asks for deletion through onRequestDelete. The actual delete waits for the
 * confirmation dialog shown when showDeleteConfirm becomes true.
 */
@Composable
private fun DeleteAccountCard(
    state: AccountSecurityUiState,
    onRequestDelete: () -> Unit,
) {
    GroupedCard {
        Column(
            modifier = Modifier.padding(16.dp),
            verticalArrangement = Arrangement.spacedBy(8.dp),
        ) {
            Text(
                text = stringResource(R.string.profile_delete_account),
                color = MaterialTheme.colorScheme.error,
                style = MaterialTheme.typography.titleMedium,
                fontWeight = FontWeight.SemiBold,
            )
            Text(
                text = stringResource(R.string.profile_delete_account_hint),
                color = MaterialTheme.colorScheme.labelSecondary,
                style = MaterialTheme.typography.bodyMedium,
            )
            AppButton(
                onClick = onRequestDelete,
                enabled = state.inProgress == null,
                variant = AppButtonVariant.Destructive,
                modifier = Modifier.fillMaxWidth(),
            ) {
                Text(
                    text = if (state.inProgress == SecurityAction.DeleteAccount) {
                        stringResource(R.string.profile_deleting)
                    } else {
                        stringResource(R.string.profile_delete_account)
                    },
                )
            }
        }
    }
}

/**
 * Shared full-width container that gives each card the same 14dp rounded shape and grouped surface
 * color on the grouped background.
 */
@Composable
private fun GroupedCard(
    content: @Composable () -> Unit,
) {
    val shape = RoundedCornerShape(14.dp)
    Surface(
        modifier = Modifier.fillMaxWidth(),
        shape = shape,
        color = MaterialTheme.colorScheme.groupedSurface,
    ) {
        content()
    }
}

/**
 * Maps the view model's success keys to string resources. For example, "password_updated" gives
 * R.string.profile_password_updated. Any other key returns null and is not shown.
 */
private fun String.toResId(): Int? = when (this) {
    "email_change_link_sent" -> R.string.profile_email_change_link_sent
    "email_change_sent" -> R.string.profile_email_updated_hint
    "email_change_resent" -> R.string.auth_resend_hint
    "email_change_verified" -> R.string.profile_email_verified
    "password_updated" -> R.string.profile_password_updated
    "others_signed_out" -> R.string.profile_other_sessions_signed_out
    "account_deleted" -> R.string.profile_account_deleted
    "biometric_enabled" -> R.string.biometric_enabled
    "biometric_disabled" -> R.string.biometric_disabled
    else -> null
}

/**
 * Only these two error keys are localized. Every other error string returns null here, and the
 * screen then shows it verbatim.
 */
private fun String.toErrorResId(): Int? = when (this) {
    "biometric_not_enrolled" -> R.string.biometric_not_enrolled
    "biometric_unavailable" -> R.string.biometric_unavailable
    else -> null
}

// Walks the ContextWrapper chain up to the hosting FragmentActivity, if any.
private fun Context.findFragmentActivity(): FragmentActivity? {
    // The loop starts from the receiver itself, so a context that is already a FragmentActivity is
    // returned on the first pass.
    var cursor: Context? = this
    while (cursor != null) {
        if (cursor is FragmentActivity) return cursor
        // A context that is not a ContextWrapper ends the walk with a null cursor, which returns
        // null.
        cursor = (cursor as? ContextWrapper)?.baseContext
    }
    return null
}

/**
 * Caches the lookup per LocalContext value, so the wrapper chain is walked again only when the
 * context instance changes.
 */
@Composable
private fun rememberFragmentActivity(): FragmentActivity? {
    val context = LocalContext.current
    return remember(context) { context.findFragmentActivity() }
}
