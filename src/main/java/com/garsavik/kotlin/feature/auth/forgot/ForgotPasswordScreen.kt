/*
 * Builds the forgot-password step of sign-in, with a route that connects a Hilt view model to a
 * stateless screen. The route collects the view model's UI state and passes its event handlers
 * down. It watches `resetEmail` as a one-shot signal: it forwards the address through
 * `onResetCodeSent`, then asks the view model to clear it. The screen shows the email field, any
 * error, a send button that is blocked while loading, and a link back to sign in.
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
import androidx.compose.ui.Alignment
import androidx.compose.ui.Modifier
import androidx.compose.ui.res.stringResource
import androidx.compose.ui.text.input.KeyboardType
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
fun ForgotPasswordRoute(
    onBackToSignInClick: () -> Unit,
    onResetCodeSent: (String) -> Unit,
    viewModel: ForgotPasswordViewModel = hiltViewModel()
) {
    // Reading `state.value` during composition subscribes this route, so each new state recomposes
    // it.
    val state = viewModel.uiState.collectAsState()

    LaunchedEffect(state.value.resetEmail) {
        state.value.resetEmail?.let(onResetCodeSent)
        // Cleared once handed on, so coming back here from Reset Password does not push it again.
        if (state.value.resetEmail != null) viewModel.onResetCodeSentHandled()
    }

    ForgotPasswordScreen(
        state = state.value,
        onEmailChanged = viewModel::onEmailChanged,
        onSendClick = viewModel::sendResetCode,
        onBackToSignInClick = onBackToSignInClick
    )
}

@Composable
fun ForgotPasswordScreen(
    state: ForgotPasswordUiState,
    onEmailChanged: (String) -> Unit,
    onSendClick: () -> Unit,
    onBackToSignInClick: () -> Unit,
    modifier: Modifier = Modifier
) {
    AuthScaffold(
        title = stringResource(R.string.auth_forgot_password_title),
        subtitle = stringResource(R.string.auth_forgot_password_subtitle),
        modifier = modifier
    ) {
        // The field error stays null until the state holds an `emailError`, which `messageResId`
        // turns into a string resource.
        AppTextField(
            value = state.email,
            onValueChange = onEmailChanged,
            label = stringResource(R.string.auth_email),
            keyboardOptions = KeyboardOptions(keyboardType = KeyboardType.Email),
            errorText = state.emailError?.let { stringResource(it.messageResId()) }
        )

        // The 12 dp gap is added only with the error text, so the layout doesn't shift when there
        // is no error.
        state.errorMessage?.let {
            Spacer(modifier = Modifier.height(12.dp))
            AuthErrorText(message = it)
        }

        Spacer(modifier = Modifier.height(20.dp))

        // Disabling the button while loading blocks repeat taps from sending a second request, and
        // the label switches to the sending text.
        AppButton(
            onClick = onSendClick,
            modifier = Modifier.fillMaxWidth(),
            enabled = !state.isLoading
        ) {
            Text(
                text = if (state.isLoading) {
                    stringResource(R.string.auth_sending_reset_code)
                } else {
                    stringResource(R.string.auth_send_reset_code)
                }
            )
        }

        Row(verticalAlignment = Alignment.CenterVertically) {
            RememberedPasswordText()
            AppButton(
                onClick = onBackToSignInClick,
                variant = AppButtonVariant.Link
            ) {
                Text(text = stringResource(R.string.common_sign_in))
            }
        }
    }
}
