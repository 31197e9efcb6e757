/*
 * Shows the email verification step: the route reads the view model's state, hands its callbacks
 * to a stateless screen and leaves the step once the state reports success. The screen draws only
 * from the state it is given and sends each user action back through a callback.
 */
package com.garsavik.kotlin.feature.auth.signup

import androidx.compose.foundation.layout.Spacer
import androidx.compose.foundation.layout.fillMaxWidth
import androidx.compose.foundation.layout.height
import androidx.compose.foundation.text.KeyboardOptions
import androidx.compose.material3.Text
import androidx.compose.runtime.Composable
import androidx.compose.runtime.LaunchedEffect
import androidx.compose.runtime.collectAsState
import androidx.compose.runtime.getValue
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
fun VerifyEmailRoute(
    onVerified: () -> Unit,
    viewModel: VerifyEmailViewModel = hiltViewModel(),
) {
    // collectAsState recomposes the route each time uiState emits, so the screen always draws the
    // latest snapshot.
    val state by viewModel.uiState.collectAsState()
    // Keyed on state.verified, the effect restarts only when that flag changes, so onVerified runs
    // once when it turns true rather than on every recomposition; if the flag is already true on
    // first composition, it runs right away.
    LaunchedEffect(state.verified) {
        if (state.verified) onVerified()
    }
    VerifyEmailScreen(
        state = state,
        onOtpChanged = viewModel::onOtpChanged,
        onVerifyClick = viewModel::verify,
        onResendClick = viewModel::resend,
    )
}

@Composable
fun VerifyEmailScreen(
    state: VerifyEmailUiState,
    onOtpChanged: (String) -> Unit,
    onVerifyClick: () -> Unit,
    onResendClick: () -> Unit,
    modifier: Modifier = Modifier,
) {
    AuthScaffold(
        title = stringResource(R.string.common_verify_email),
        subtitle = stringResource(R.string.auth_otp_hint),
        modifier = modifier,
    ) {
        // The field shows state.otp and sends edits through onOtpChanged, so the text changes only
        // once the view model updates otp.
        AppTextField(
            value = state.otp,
            onValueChange = onOtpChanged,
            label = stringResource(R.string.auth_email_code),
            errorText = state.otpError?.let { stringResource(it.messageResId()) },
            keyboardOptions = KeyboardOptions(keyboardType = KeyboardType.Number),
        )
        // The hint and its 8dp gap appear together only while the flag is set.
        if (state.resendMessageVisible) {
            Spacer(Modifier.height(8.dp))
            Text(text = stringResource(R.string.auth_resend_hint))
        }
        state.errorMessage?.let {
            Spacer(Modifier.height(12.dp))
            AuthErrorText(message = it)
        }
        Spacer(Modifier.height(20.dp))
        // Both buttons take the same isLoading check, so neither verify nor resend accepts taps
        // while loading is shown.
        AppButton(onClick = onVerifyClick, modifier = Modifier.fillMaxWidth(), enabled = !state.isLoading) {
            Text(
                if (state.isLoading) stringResource(R.string.auth_verifying)
                else stringResource(R.string.common_verify_email),
            )
        }
        AppButton(
            onClick = onResendClick,
            enabled = !state.isLoading,
            variant = AppButtonVariant.Link,
            content = resendCodeButtonText,
        )
    }
}
