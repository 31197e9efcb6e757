/*
 * Splits sign-in into a route that connects LoginViewModel and a stateless screen that only
 * renders LoginUiState and forwards events. The route collects state with lifecycle awareness,
 * resolves the Google messages and the hosting Activity, and passes method references. The screen
 * lays out the fields, the forgot-password link, the optional error, the sign-in button, the
 * optional Google section and the sign-up link inside one AuthScaffold. Because every input is a
 * parameter, the screen can be previewed or tested without the view model.
 */
package com.garsavik.kotlin.feature.auth.login

import androidx.compose.foundation.layout.Arrangement
import androidx.compose.foundation.layout.Row
import androidx.compose.foundation.layout.Spacer
import androidx.compose.foundation.layout.fillMaxWidth
import androidx.compose.foundation.layout.padding
import androidx.compose.foundation.layout.width
import androidx.compose.foundation.text.KeyboardActions
import androidx.compose.foundation.text.KeyboardOptions
import androidx.compose.material.icons.Icons
import androidx.compose.material.icons.filled.Email
import androidx.compose.material.icons.filled.Lock
import androidx.compose.material3.Text
import androidx.compose.runtime.Composable
import androidx.compose.runtime.getValue
import androidx.compose.runtime.remember
import androidx.compose.ui.Alignment
import androidx.compose.ui.Modifier
import androidx.compose.ui.focus.FocusRequester
import androidx.compose.ui.focus.focusRequester
import androidx.compose.ui.platform.LocalContext
import androidx.compose.ui.res.stringResource
import androidx.compose.ui.text.input.ImeAction
import androidx.compose.ui.text.input.KeyboardType
import androidx.compose.ui.text.input.PasswordVisualTransformation
import androidx.compose.ui.unit.dp
import androidx.hilt.lifecycle.viewmodel.compose.hiltViewModel
import androidx.lifecycle.compose.collectAsStateWithLifecycle
import com.garsavik.kotlin.R
import com.garsavik.kotlin.core.ui.components.AppButton
import com.garsavik.kotlin.core.ui.components.AppButtonSize
import com.garsavik.kotlin.core.ui.components.AppButtonVariant
import com.garsavik.kotlin.feature.auth.AuthErrorText
import com.garsavik.kotlin.feature.auth.AuthScaffold
import com.garsavik.kotlin.feature.auth.AuthTextField
import com.garsavik.kotlin.feature.auth.SocialSignInSection
import com.garsavik.kotlin.feature.auth.findActivity
import com.garsavik.kotlin.feature.auth.messageResId

/**
 * Sign-in entry of the auth graph. A successful sign-in needs no callback: the session change
 * makes the nav graph leave the auth screens.
 */
@Composable
fun LoginRoute(
    onSignUp: () -> Unit,
    onForgotPassword: () -> Unit,
    viewModel: LoginViewModel = hiltViewModel(),
) {
    val uiState by viewModel.uiState.collectAsStateWithLifecycle()
    val context = LocalContext.current
    // The Activity lookup is remembered per context, so it runs again only when the context
    // changes; if it returns null, the Google tap does nothing.
    val activity = remember(context) { context.findActivity() }
    // The messages are resolved here because stringResource needs composition, and the Google
    // lambda captures the resolved strings and passes them on to the view model.
    val googleNoAccount = stringResource(R.string.auth_google_no_account)
    val googleFailed = stringResource(R.string.auth_google_failed)

    // isGoogleAvailable asks the controller again on every recomposition of this route.
    LoginScreen(
        state = uiState,
        onEmailChanged = viewModel::onEmailChanged,
        onPasswordChanged = viewModel::onPasswordChanged,
        onSignInClick = viewModel::signIn,
        onSignUpClick = onSignUp,
        onForgotPasswordClick = onForgotPassword,
        isGoogleAvailable = viewModel.isGoogleSignInAvailable(),
        onGoogleSignIn = {
            if (activity != null)
                viewModel.signInWithGoogle(activity, googleNoAccount, googleFailed)
        },
    )
}

@Composable
fun LoginScreen(
    state: LoginUiState,
    onEmailChanged: (String) -> Unit,
    onPasswordChanged: (String) -> Unit,
    onSignInClick: () -> Unit,
    onSignUpClick: () -> Unit,
    onForgotPasswordClick: () -> Unit,
    modifier: Modifier = Modifier,
    isGoogleAvailable: Boolean = false,
    onGoogleSignIn: () -> Unit = {},
) {
    // Remembered so the same requester survives recomposition; it links the email field's Next
    // action to the password field.
    val passwordFocusRequester = remember { FocusRequester() }

    AuthScaffold(
        title = stringResource(R.string.auth_welcome_back),
        subtitle = stringResource(R.string.auth_sign_in_subtitle),
        modifier = modifier,
    ) {
        // An error shows only when the state holds one, and its text comes from that error's
        // resource id.
        AuthTextField(
            value = state.email,
            onValueChange = onEmailChanged,
            label = stringResource(R.string.auth_email),
            placeholder = stringResource(R.string.auth_email_placeholder),
            leadingIcon = Icons.Filled.Email,
            error = state.emailError?.let { stringResource(it.messageResId()) },
            keyboardOptions = KeyboardOptions(
                keyboardType = KeyboardType.Email,
                imeAction = ImeAction.Next,
            ),
            keyboardActions = KeyboardActions(onNext = { passwordFocusRequester.requestFocus() }),
        )

        // Done on this field calls the same handler as the button even while the button is
        // disabled, so the loading check inside signIn is what stops a second request.
        AuthTextField(
            value = state.password,
            onValueChange = onPasswordChanged,
            label = stringResource(R.string.auth_password),
            placeholder = stringResource(R.string.auth_password_placeholder),
            leadingIcon = Icons.Filled.Lock,
            modifier = Modifier.focusRequester(passwordFocusRequester),
            error = state.passwordError?.let { stringResource(it.messageResId()) },
            visualTransformation = PasswordVisualTransformation(),
            keyboardOptions = KeyboardOptions(
                keyboardType = KeyboardType.Password,
                imeAction = ImeAction.Done,
            ),
            keyboardActions = KeyboardActions(onDone = { onSignInClick() }),
        )

        // Modifier.align(Alignment.End) places this link at the end edge of the scaffold's column,
        // while the other rows fill the width.
        AppButton(
            onClick = onForgotPasswordClick,
            modifier = Modifier.align(Alignment.End),
            variant = AppButtonVariant.Link,
        ) {
            Text(stringResource(R.string.auth_forgot_password))
        }

        // The banner appears only while errorMessage is non-null, and each new submit clears it in
        // the view model.
        state.errorMessage?.let { AuthErrorText(message = it) }

        // The same isLoading flag both disables this button and switches its label to the
        // signing-in text.
        AppButton(
            onClick = onSignInClick,
            modifier = Modifier.fillMaxWidth(),
            enabled = !state.isLoading,
            size = AppButtonSize.Large,
        ) {
            Text(
                if (state.isLoading)
                    stringResource(R.string.auth_signing_in)
                else
                    stringResource(R.string.common_sign_in)
            )
        }

        // The Google section is left out when the controller is not configured; when it is shown,
        // it shares isLoading, so email and Google sign-in cannot both start from this screen at
        // once.
        if (isGoogleAvailable) {
            SocialSignInSection(
                enabled = !state.isLoading,
                onClick = onGoogleSignIn,
            )
        }

        // Centres the no-account text and the sign-up link as one group, 4dp apart.
        Row(
            modifier = Modifier
                .fillMaxWidth()
                .padding(top = 4.dp),
            horizontalArrangement = Arrangement.Center,
            verticalAlignment = Alignment.CenterVertically,
        ) {
            Text(stringResource(R.string.auth_no_account))
            Spacer(Modifier.width(4.dp))
            AppButton(
                onClick = onSignUpClick,
                variant = AppButtonVariant.Link,
            ) {
                Text(stringResource(R.string.auth_create_one))
            }
        }
    }
}
