/*
 * Tests SignUpViewModel and VerifyEmailViewModel against ShellStandIn, with no UI. Sign-up
 * validation is checked field by field, and the server's user lookup confirms that nothing is
 * created until every field passes. The verify test signs up through the auth service directly. It
 * then checks the code format rule, a refused code, a resend that records a new code, and a
 * successful verification that signs the user in.
 */
package com.garsavik.kotlin.feature.auth.signup

import android.app.Application
import androidx.lifecycle.SavedStateHandle
import androidx.test.core.app.ApplicationProvider
import com.garsavik.kotlin.core.auth.CredentialManagerGoogleSignInController
import com.garsavik.kotlin.feature.ShellStandIn
import com.garsavik.kotlin.feature.awaitValue
import com.garsavik.kotlin.feature.auth.validation.AuthValidationError
import kotlinx.coroutines.runBlocking
import org.junit.Assert.assertEquals
import org.junit.Assert.assertFalse
import org.junit.Assert.assertNotNull
import org.junit.Assert.assertNull
import org.junit.Rule
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner
import org.robolectric.annotation.Config

@RunWith(RobolectricTestRunner::class)
@Config(application = Application::class)
class SignUpAndVerifyEmailTest {
    @get:Rule val standIn = ShellStandIn()

    private val email = "ann@example.com"

    @Test
    fun `sign up checks each field, then moves on to the emailed code`() {
        // The Google controller is built on the application context; only email sign-up is
        // exercised here.
        val viewModel = SignUpViewModel(
            standIn.auth,
            CredentialManagerGoogleSignInController(ApplicationProvider.getApplicationContext()),
        )
        viewModel.signUp()
        with(viewModel.uiState.value) {
            assertEquals(AuthValidationError.Required, nameError)
            assertEquals(AuthValidationError.Required, emailError)
            assertEquals(AuthValidationError.Required, passwordError)
        }
        viewModel.onNameChanged("Ann Lee")
        viewModel.onEmailChanged("ann.example.com")
        // abc123 mixes letters and digits but is too short, so PasswordTooShort is the expected
        // error.
        viewModel.onPasswordChanged("abc123")
        viewModel.signUp()
        with(viewModel.uiState.value) {
            assertNull(nameError)
            assertEquals(AuthValidationError.InvalidEmail, emailError)
            assertEquals(AuthValidationError.PasswordTooShort, passwordError)
        }
        viewModel.onEmailChanged(email)
        // Long enough but with no digit, so only the letter-and-number rule fails.
        viewModel.onPasswordChanged("onlyletters")
        viewModel.signUp()
        assertEquals(AuthValidationError.PasswordNeedsLetterAndNumber, viewModel.uiState.value.passwordError)
        // No user exists on the server yet, which shows that invalid input never reached sign-up.
        assertNull(standIn.server.userId(email))

        viewModel.onPasswordChanged("secret-12")
        viewModel.signUp()
        // verificationEmail set to the address is what moves the flow on to the code screen.
        val sent = viewModel.uiState.awaitValue { !it.isLoading }
        assertEquals(email, sent.verificationEmail)
        assertNull(sent.errorMessage)
        assertNotNull(standIn.server.lastCode(email, "signup"))
    }

    @Test
    fun `verify takes six digits, shows a refused code, resends and verifies`() {
        // Sign-up is done directly, so a signup code is on record before the view model exists.
        runBlocking { standIn.auth.signUp("Ann Lee", email, "secret-12") }
        val viewModel = VerifyEmailViewModel(standIn.auth, SavedStateHandle(mapOf("email" to email)))
        // An empty code, five digits, seven digits and a code with a letter each fail the
        // six-digit rule. The code is the assertion message, so a failure names the one that
        // broke.
        for (code in listOf("", "12345", "1234567", "12a456")) {
            viewModel.onOtpChanged(code)
            viewModel.verify()
            assertEquals(code, AuthValidationError.EnterOtp, viewModel.uiState.value.otpError)
        }

        val sent = standIn.server.lastCode(email, "signup")!!
        // Six digits that differ from the sent code pass format validation, which is why otpError
        // stays null, but the server refuses them.
        viewModel.onOtpChanged(if (sent == "000000") "111111" else "000000")
        assertNull(viewModel.uiState.value.otpError)
        viewModel.verify()
        val refused = viewModel.uiState.awaitValue { !it.isLoading }
        assertNotNull(refused.errorMessage)
        assertFalse(refused.verified)

        viewModel.resend()
        // The code is read again after the resend, so verification uses the latest one recorded.
        val resent = viewModel.uiState.awaitValue { !it.isLoading }
        assertEquals(true, resent.resendMessageVisible)
        assertNull(resent.errorMessage)

        viewModel.onOtpChanged(standIn.server.lastCode(email, "signup")!!)
        viewModel.verify()
        assertEquals(true, viewModel.uiState.awaitValue { !it.isLoading }.verified)
        // Verifying signs the user in, which shows on the session flow.
        standIn.awaitSession { it?.user?.email == email }
    }
}
