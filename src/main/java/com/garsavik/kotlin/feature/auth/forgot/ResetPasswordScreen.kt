/*
 * Shows a password-reset form backed by ResetPasswordViewModel and leaves the screen once the
 * reset completes. The route collects the view model's uiState and passes it down to a stateless
 * screen. Edits and clicks go back up through callbacks into the view model, and each new state
 * emission recomposes the form. When the state's completed flag becomes true, a keyed effect calls
 * onCompleted.
 */
package com.garsavik.kotlin.feature.auth.forgot

import androidx.compose.foundation.layout.Row
import androidx.compose.foundation.layout.Spacer
import androidx.compose.foundation.layout.fillMaxWidth
import androidx.compose.foundation.layout.height
import androidx.compose.foundation.text.KeyboardOptions
import androidx.compose.material3.Text
import androidx.compose.runtime.Composable
import androidx.compose.runtime.LaunchedEffect
import androidx.compose.runtime.collectAsState
import androidx.compose.runtime.getValue
import androidx.compose.ui.Alignment
import androidx.compose.ui.Modifier
import androidx.compose.ui.res.stringResource
import androidx.compose.ui.text.input.KeyboardType
import androidx.compose.ui.text.input.PasswordVisualTransformation
import androidx.compose.ui.unit.dp
import androidx.hilt.lifecycle.viewmodel.compose.hiltViewModel
import com.garsavik.kotlin.R
import com.garsavik.kotlin.core.ui.components.AppButton
import com.garsavik.kotlin.core.ui.components.AppButtonVariant
import com.garsavik.kotlin.core.ui.components.AppTextField
import com.garsavik.kotlin.feature.auth.AuthErrorText
import com.garsavik.kotlin.feature.auth.AuthScaffold
import com.garsavik.kotlin.feature.auth.messageResId

@Composable
fun ResetPasswordRoute(
    onCompleted: () -> Unit,
    viewModel: ResetPasswordViewModel = hiltViewModel(),
) {
    // The delegate makes state a snapshot that recomposes the route on each new uiState emission.
    val state by viewModel.uiState.collectAsState()

    // Keying on completed restarts the effect only when the flag changes, so onCompleted runs once
    // per switch to true rather than on every recomposition; a false value does nothing.
    LaunchedEffect(state.completed) {
        if (state.completed) {
            onCompleted()
        }
    }

    // The sign-in link also gets onCompleted, so finishing the reset and going back manually leave
    // the screen the same way.
    ResetPasswordScreen(
        state = state,
        onEmailChanged = viewModel::onEmailChanged,
        onOtpChanged = viewModel::onOtpChanged,
        onNewPasswordChanged = viewModel::onNewPasswordChanged,
        onResetClick = viewModel::resetPassword,
        onBackToSignInClick = onCompleted,
    )
}

/**
 * Holds no state of its own; everything shown comes from state, which makes it usable in previews
 * and tests with a hand-built ResetPasswordUiState.
 */
@Composable
fun ResetPasswordScreen(
    state: ResetPasswordUiState,
    onEmailChanged: (String) -> Unit,
    onOtpChanged: (String) -> Unit,
    onNewPasswordChanged: (String) -> Unit,
    onResetClick: () -> Unit,
    onBackToSignInClick: () -> Unit,
    modifier: Modifier = Modifier,
) {
    AuthScaffold(
        title = stringResource(R.string.auth_reset_password_title),
        subtitle = stringResource(R.string.auth_reset_password_subtitle),
        modifier = modifier,
    ) {
        // errorText is null when emailError is null, so no helper line is shown for a valid
        // field.
        AppTextField(
            value = state.email,
            onValueChange = onEmailChanged,
            label = stringResource(R.string.auth_email),
            errorText = state.emailError?.let { stringResource(it.messageResId()) },
            keyboardOptions = KeyboardOptions(keyboardType = KeyboardType.Email),
        )

        Spacer(Modifier.height(12.dp))

        AppTextField(
            value = state.otp,
            onValueChange = onOtpChanged,
            label = stringResource(R.string.auth_verification_code),
            errorText = state.otpError?.let { stringResource(it.messageResId()) },
            keyboardOptions = KeyboardOptions(keyboardType = KeyboardType.Number),
        )

        Spacer(Modifier.height(12.dp))

        // The transformation masks only what is drawn; state.newPassword and the callback still
        // carry the plain text.
        AppTextField(
            value = state.newPassword,
            onValueChange = onNewPasswordChanged,
            label = stringResource(R.string.auth_new_password),
            errorText = state.passwordError?.let { stringResource(it.messageResId()) },
            visualTransformation = PasswordVisualTransformation(),
            keyboardOptions = KeyboardOptions(keyboardType = KeyboardType.Password),
        )

        // The spacer sits inside the let, so no extra 12dp gap appears when there is no general
        // error.
        state.errorMessage?.let {
            Spacer(Modifier.height(12.dp))
            AuthErrorText(message = it)
        }

        Spacer(Modifier.height(20.dp))

        // Disabling the button while isLoading is true stops repeat taps from calling
        // resetPassword again during a request.
        AppButton(
            onClick = onResetClick,
            modifier = Modifier.fillMaxWidth(),
            enabled = !state.isLoading,
        ) {
            // The label follows the same isLoading flag as enabled, so the button reads as busy
            // exactly while it is disabled.
            Text(
                if (state.isLoading) {
                    stringResource(R.string.auth_resetting_password)
                } else {
                    stringResource(R.string.auth_reset_password_action)
                }
            )
        }

        Row(verticalAlignment = Alignment.CenterVertically) {
            BackToSignInHintText()
            AppButton(
                onClick = onBackToSignInClick,
                variant = AppButtonVariant.Link,
            ) {
                Text(stringResource(R.string.common_sign_in))
            }
        }
    }
}
