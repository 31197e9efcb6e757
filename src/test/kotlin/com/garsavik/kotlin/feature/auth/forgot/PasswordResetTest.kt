/*
 * Exercises ForgotPasswordViewModel and ResetPasswordViewModel directly against ShellStandIn, with
 * no UI. Validation runs synchronously, so field errors are asserted right after each call.
 * Backend calls are awaited by polling uiState until isLoading clears. The recovery codes the
 * server records are read back so the test can send a wrong code first, then the real one, and
 * finally sign in with the new password.
 */
package com.garsavik.kotlin.feature.auth.forgot

import android.app.Application
import androidx.lifecycle.SavedStateHandle
import com.garsavik.kotlin.core.result.AppResult
import com.garsavik.kotlin.domain.service.AuthChallenge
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
class PasswordResetTest {
    @get:Rule val standIn = ShellStandIn()

    private val email = "ann@example.com"

    @Test
    fun `forgot password checks the email, sends a code and hands the address on once`() {
        // The account must exist and be verified for the server to record a recovery code for it.
        standIn.register(email, "secret-12")
        val viewModel = ForgotPasswordViewModel(standIn.auth)
        // With no email entered, validation reports Required without touching the backend.
        viewModel.sendResetCode()
        assertEquals(AuthValidationError.Required, viewModel.uiState.value.emailError)
        viewModel.onEmailChanged("ann@")
        viewModel.sendResetCode()
        assertEquals(AuthValidationError.InvalidEmail, viewModel.uiState.value.emailError)

        // The surrounding spaces must be trimmed, since the handed-on address is expected to equal
        // the bare email.
        viewModel.onEmailChanged(" $email ")
        viewModel.sendResetCode()
        assertEquals(email, viewModel.uiState.awaitValue { !it.isLoading }.resetEmail)
        assertNotNull(standIn.server.lastCode(email, "recovery"))
        // Once the screen has moved on, coming back to it must not move on again.
        viewModel.onResetCodeSentHandled()
        // onResetCodeSentHandled clears the value synchronously, with no waiting needed.
        assertNull(viewModel.uiState.value.resetEmail)
    }

    @Test
    fun `reset checks code and password, shows a refused code, then sets the new password`() {
        standIn.register(email, "secret-12")
        // Sends a recovery code first, so the server has one on record for this address.
        runBlocking { standIn.auth.sendPasswordReset(email) }
        // The email arrives through SavedStateHandle under the key email, as a navigation argument
        // would supply it.
        val viewModel = ResetPasswordViewModel(standIn.auth, SavedStateHandle(mapOf("email" to email)))
        assertEquals(email, viewModel.uiState.value.email)
        // A five-digit code and a six-character password both fail validation. The email comes
        // from the handle, so it carries no error.
        viewModel.onOtpChanged("12345")
        viewModel.onNewPasswordChanged("short1")
        viewModel.resetPassword()
        with(viewModel.uiState.value) {
            assertNull(emailError)
            assertEquals(AuthValidationError.EnterOtp, otpError)
            assertEquals(AuthValidationError.PasswordTooShort, passwordError)
        }

        val sent = standIn.server.lastCode(email, "recovery")!!
        // Picks a six-digit code that surely differs from the one sent: 000000, unless that was
        // the sent code, in which case 111111.
        viewModel.onOtpChanged(if (sent == "000000") "111111" else "000000")
        viewModel.onNewPasswordChanged("new-secret-34")
        viewModel.resetPassword()
        // The refusal comes from the server, so the state is polled until loading ends.
        val refused = viewModel.uiState.awaitValue { !it.isLoading }
        assertNotNull(refused.errorMessage)
        assertFalse(refused.completed)

        viewModel.onOtpChanged(sent)
        viewModel.resetPassword()
        assertEquals(true, viewModel.uiState.awaitValue { !it.isLoading }.completed)
        // Signing out and back in with the new password proves the reset changed it on the server.
        runBlocking {
            standIn.auth.signOut()
            assertEquals(AppResult.Success(AuthChallenge.Complete), standIn.auth.signIn(email, "new-secret-34"))
        }
    }
}
