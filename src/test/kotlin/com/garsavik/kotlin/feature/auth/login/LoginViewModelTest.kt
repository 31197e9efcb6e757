/*
 * Tests LoginViewModel's email sign-in and Google sign-in against ShellStandIn. Email sign-in is
 * checked through validation, a backend refusal, and a success that shows up in the auth session.
 * Google sign-in runs through androidx.credentials with the framework credential service turned
 * off, so StandInGoogleCredentialProvider answers. Its static picker decides whether the user
 * cancels, has no account or chooses one. Because picker is global, it is captured when the test
 * instance is created and put back after each test.
 */
package com.garsavik.kotlin.feature.auth.login

import android.app.Activity
import android.app.Application
import android.content.Context
import androidx.test.core.app.ApplicationProvider
import com.garsavik.kotlin.core.auth.CredentialManagerGoogleSignInController
import com.garsavik.kotlin.feature.ShellStandIn
import com.garsavik.kotlin.feature.awaitValue
import com.garsavik.kotlin.feature.auth.validation.AuthValidationError
import org.junit.After
import org.junit.Assert.assertEquals
import org.junit.Assert.assertNull
import org.junit.Assert.assertTrue
import org.junit.Rule
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.Robolectric
import org.robolectric.RobolectricTestRunner
import org.robolectric.annotation.Config
import org.robolectric.shadows.ShadowServiceManager
import stubs.android.StandInGoogleCredentialProvider
import stubs.android.StandInGoogleCredentialProvider.Picker

@RunWith(RobolectricTestRunner::class)
@Config(application = Application::class)
class LoginViewModelTest {
    @get:Rule val standIn = ShellStandIn()

    /**
     * Read when JUnit creates the test instance, before any test body changes it, so restorePicker
     * restores the starting value.
     */
    private val devicePicker = StandInGoogleCredentialProvider.picker
    private val context: Context get() = ApplicationProvider.getApplicationContext()

    @After
    fun restorePicker() {
        StandInGoogleCredentialProvider.picker = devicePicker
    }

    @Test
    fun `sign in checks the fields, shows the backend's error, then signs in`() {
        standIn.register("ann@example.com", "secret-12")
        val viewModel = LoginViewModel(standIn.auth, CredentialManagerGoogleSignInController(context))

        // Both fields are empty, so both fail validation before any backend call.
        viewModel.signIn()
        assertEquals(AuthValidationError.Required, viewModel.uiState.value.emailError)
        assertEquals(AuthValidationError.Required, viewModel.uiState.value.passwordError)
        // The second email is rejected as invalid, while the non-empty one-character password
        // raises no error, so only the email rule fails.
        viewModel.onEmailChanged("ann@example")
        viewModel.onPasswordChanged("x")
        viewModel.signIn()
        assertEquals(AuthValidationError.InvalidEmail, viewModel.uiState.value.emailError)
        assertNull(viewModel.uiState.value.passwordError)

        viewModel.onEmailChanged("ann@example.com")
        viewModel.onPasswordChanged("wrong-pass-1")
        viewModel.signIn()
        // The refusal comes back from the server, so the state is polled until loading ends; the
        // auth session stays null afterwards.
        val refused = viewModel.uiState.awaitValue { !it.isLoading }
        assertEquals("Email or password is incorrect.", refused.errorMessage)
        assertNull(standIn.auth.session.value)

        viewModel.onPasswordChanged("secret-12")
        viewModel.signIn()
        assertNull(viewModel.uiState.awaitValue { !it.isLoading }.errorMessage)
        // Success is confirmed on the auth session flow, which updates asynchronously after the
        // view model finishes.
        standIn.awaitSession { it?.user?.email == "ann@example.com" }
    }

    @Test
    fun `Google sign-in signs in the chosen account, stays silent on cancel and tells of no account`() {
        // No framework credential service on this device, so androidx.credentials uses the
        // provider the manifest names: the stand-in for the Google one.
        ShadowServiceManager.setServiceAvailability(Context.CREDENTIAL_SERVICE, false)
        // A started activity is passed to each Google sign-in call, since the credential request
        // is launched from an activity.
        val activity = Robolectric.buildActivity(Activity::class.java).setup().get()
        val viewModel = LoginViewModel(standIn.auth, CredentialManagerGoogleSignInController(context))
        // Availability must be reported with the credential service off, before any picker answer
        // is set.
        assertTrue(viewModel.isGoogleSignInAvailable())

        StandInGoogleCredentialProvider.picker = Picker.Cancel
        // The first string is what appears when no account exists, as the next case shows. A
        // cancel must set no message at all.
        viewModel.signInWithGoogle(activity, "no account", "failed")
        assertNull(viewModel.uiState.awaitValue { !it.isLoading }.errorMessage)

        StandInGoogleCredentialProvider.picker = Picker.NoAccount
        viewModel.signInWithGoogle(activity, "no account", "failed")
        assertEquals("no account", viewModel.uiState.awaitValue { !it.isLoading }.errorMessage)
        // No session is created when no account is offered.
        assertNull(standIn.auth.session.value)

        StandInGoogleCredentialProvider.picker =
            Picker.Choose(StandInGoogleCredentialProvider.Account("gina@example.com", "Gina Park"))
        viewModel.signInWithGoogle(activity, "no account", "failed")
        assertNull(viewModel.uiState.awaitValue { !it.isLoading }.errorMessage)
        // The chosen account's email and display name must both reach the session's user.
        val session = standIn.awaitSession { it != null }!!
        assertEquals("gina@example.com", session.user.email)
        assertEquals("Gina Park", session.user.name)
    }
}
