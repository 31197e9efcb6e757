/*
 * Builds the sign-up form. SignUpRoute connects a SignUpViewModel's state and handlers to the
 * stateless SignUpScreen, which draws name, email and password fields, a strength bar, an error
 * line, the create-account button, optional Google sign-in and a link back to sign-in. Edits and
 * taps go up as callbacks to the view model, and each new uiState it emits comes back down to
 * redraw the form. When that state carries a verificationEmail, the route passes it to
 * onVerifyEmail. Keyboard Next actions move focus from name to email to password.
 */
package com.garsavik.kotlin.feature.auth.signup

import androidx.compose.foundation.layout.Arrangement
import androidx.compose.foundation.layout.Column
import androidx.compose.foundation.layout.Row
import androidx.compose.foundation.layout.Spacer
import androidx.compose.foundation.layout.fillMaxWidth
import androidx.compose.foundation.layout.padding
import androidx.compose.foundation.layout.size
import androidx.compose.foundation.layout.width
import androidx.compose.foundation.text.KeyboardActions
import androidx.compose.foundation.text.KeyboardOptions
import androidx.compose.material.icons.Icons
import androidx.compose.material.icons.filled.Email
import androidx.compose.material.icons.filled.Lock
import androidx.compose.material.icons.filled.Person
import androidx.compose.material.icons.filled.PersonAdd
import androidx.compose.material3.Icon
import androidx.compose.material3.Text
import androidx.compose.runtime.Composable
import androidx.compose.runtime.LaunchedEffect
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
import com.garsavik.kotlin.core.ui.components.PasswordStrengthBar
import com.garsavik.kotlin.feature.auth.AuthErrorText
import com.garsavik.kotlin.feature.auth.AuthScaffold
import com.garsavik.kotlin.feature.auth.AuthTextField
import com.garsavik.kotlin.feature.auth.SocialSignInSection
import com.garsavik.kotlin.feature.auth.findActivity
import com.garsavik.kotlin.feature.auth.messageResId

@Composable
fun SignUpRoute(
    onBackToSignInClick: () -> Unit,
    onVerifyEmail: (String) -> Unit,
    viewModel: SignUpViewModel = hiltViewModel()
) {
    // collectAsStateWithLifecycle collects only while the lifecycle is at least STARTED, so the
    // form stops updating in the background and resumes with the latest state.
    val uiState by viewModel.uiState.collectAsStateWithLifecycle()
    val context = LocalContext.current
    // findActivity runs again only when the context changes. Its result can be null, and in that
    // case tapping Google sign-in does nothing.
    val activity = remember(context) { context.findActivity() }
    // These messages are resolved here because stringResource is composable and cannot run inside
    // the onGoogleSignIn lambda. They are handed to the view model as ready-made text.
    val googleNoAccount = stringResource(R.string.auth_google_no_account)
    val googleFailed = stringResource(R.string.auth_google_failed)

    // Move on to email verification once sign-up reports an address to verify.
    LaunchedEffect(uiState.verificationEmail) {
        // The effect restarts only when verificationEmail changes value. A null value does
        // nothing, and recomposing with the same address does not call onVerifyEmail a second
        // time.
        uiState.verificationEmail?.let(onVerifyEmail)
    }

    // isGoogleSignInAvailable is re-evaluated each time SignUpRoute recomposes, and its result
    // decides whether the Google section is drawn.
    SignUpScreen(
        state = uiState,
        onNameChanged = viewModel::onNameChanged,
        onEmailChanged = viewModel::onEmailChanged,
        onPasswordChanged = viewModel::onPasswordChanged,
        onSignUpClick = viewModel::signUp,
        onBackToSignInClick = onBackToSignInClick,
        isGoogleAvailable = viewModel.isGoogleSignInAvailable(),
        onGoogleSignIn = {
            if (activity != null)
                viewModel.signInWithGoogle(activity, googleNoAccount, googleFailed)
        }
    )
}

@Composable
fun SignUpScreen(
    state: SignUpUiState,
    onNameChanged: (String) -> Unit,
    onEmailChanged: (String) -> Unit,
    onPasswordChanged: (String) -> Unit,
    onSignUpClick: () -> Unit,
    onBackToSignInClick: () -> Unit,
    modifier: Modifier = Modifier,
    isGoogleAvailable: Boolean = false,
    onGoogleSignIn: () -> Unit = {}
) {
    // remember keeps the same FocusRequester across recompositions. requestFocus only has an
    // effect once the requester is attached to a field through the focusRequester modifiers below.
    val emailFocusRequester = remember { FocusRequester() }
    val passwordFocusRequester = remember { FocusRequester() }

    AuthScaffold(
        title = stringResource(R.string.auth_create_account_title),
        subtitle = stringResource(R.string.auth_create_account_subtitle),
        modifier = modifier
    ) {
        AuthTextField(
            value = state.name,
            onValueChange = onNameChanged,
            label = stringResource(R.string.auth_name),
            placeholder = stringResource(R.string.auth_name_placeholder),
            leadingIcon = Icons.Filled.Person,
            error = state.nameError?.let { stringResource(it.messageResId()) },
            keyboardOptions = KeyboardOptions(imeAction = ImeAction.Next),
            keyboardActions = KeyboardActions(onNext = { emailFocusRequester.requestFocus() })
        )

        AuthTextField(
            value = state.email,
            onValueChange = onEmailChanged,
            label = stringResource(R.string.auth_email),
            placeholder = stringResource(R.string.auth_email_placeholder),
            leadingIcon = Icons.Filled.Email,
            modifier = Modifier.focusRequester(emailFocusRequester),
            error = state.emailError?.let { stringResource(it.messageResId()) },
            keyboardOptions = KeyboardOptions(
                keyboardType = KeyboardType.Email,
                imeAction = ImeAction.Next
            ),
            keyboardActions = KeyboardActions(onNext = { passwordFocusRequester.requestFocus() })
        )
        // This Column keeps the strength bar 8dp below the password field as one group inside the
        // scaffold.
        Column(
            verticalArrangement = Arrangement.spacedBy(8.dp)
        ) {
            AuthTextField(
                value = state.password,
                onValueChange = onPasswordChanged,
                label = stringResource(R.string.auth_password),
                placeholder = stringResource(R.string.auth_new_password_placeholder),
                leadingIcon = Icons.Filled.Lock,
                modifier = Modifier.focusRequester(passwordFocusRequester),
                error = state.passwordError?.let { stringResource(it.messageResId()) },
                visualTransformation = PasswordVisualTransformation(),
                keyboardOptions = KeyboardOptions(
                    keyboardType = KeyboardType.Password,
                    imeAction = ImeAction.Done
                ),
                keyboardActions = KeyboardActions(onDone = { onSignUpClick() })
            )

            // The strength bar is recomputed from state.password on every recomposition. Its three
            // labels are passed in already resolved.
            PasswordStrengthBar(
                password = state.password,
                weakLabel = stringResource(R.string.auth_password_strength_weak),
                fairLabel = stringResource(R.string.auth_password_strength_fair),
                strongLabel = stringResource(R.string.auth_password_strength_strong),
            )
        }

        // errorMessage is already text and is shown as is. It appears between the fields and the
        // button only when it is non-null.
        state.errorMessage?.let { AuthErrorText(message = it) }

        // All four conditions must hold. For example, with name "Ann", email "   " and password
        // "x", the blank email keeps the button disabled, and isLoading disables it whatever the
        // fields contain.
        AppButton(
            onClick = onSignUpClick,
            modifier = Modifier.fillMaxWidth(),
            enabled = !state.isLoading && state.name.isNotBlank() && state.email.isNotBlank()
                    && state.password.isNotBlank(),
            size = AppButtonSize.Large
        ) {
            Icon(
                Icons.Filled.PersonAdd,
                contentDescription = null,
                modifier = Modifier.size(20.dp)
            )
            Spacer(Modifier.width(8.dp))
            // While isLoading is true, the label switches to the creating-account text.
            Text(
                if (state.isLoading)
                    stringResource(R.string.auth_creating_account)
                else
                    stringResource(R.string.common_create_account)
            )
        }

        // isGoogleAvailable defaults to false, so callers that leave it out get no Google section.
        // When the section is shown, it is disabled during loading, matching the button.
        if (isGoogleAvailable) {
            SocialSignInSection(
                enabled = !state.isLoading,
                onClick = onGoogleSignIn
            )
        }

        Row(
            modifier = Modifier
                .fillMaxWidth()
                .padding(top = 4.dp),
            horizontalArrangement = Arrangement.Center,
            verticalAlignment = Alignment.CenterVertically
        ) {
            Text(stringResource(R.string.auth_already_have_account))
            Spacer(Modifier.width(4.dp))
            // The Link variant presents this as an inline text action next to the prompt, and it
            // calls onBackToSignInClick.
            AppButton(
                onClick = onBackToSignInClick,
                variant = AppButtonVariant.Link
            ) {
                Text(stringResource(R.string.common_sign_in))
            }
        }
    }
}
