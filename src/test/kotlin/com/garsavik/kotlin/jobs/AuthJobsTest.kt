/*
 * Runs sign-up, password and Google sign-in, password reset and sign-out through the running app's
 * screens with AppDriver step strings. The driver's supabase store is used to read issued codes
 * and to set up users, and authCall makes direct token requests that prove what the backend
 * accepts. StandInGoogleCredentialProvider.picker is a shared setting read when Google sign-in
 * runs. A test may change it, so it is reset after each test along with closing the driver.
 */
package com.garsavik.kotlin.jobs

import androidx.compose.ui.test.junit4.createEmptyComposeRule
import com.garsavik.kotlin.start.AppDriver
import org.junit.After
import org.junit.Assert.assertNotNull
import org.junit.Assert.assertNull
import org.junit.Rule
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner
import org.robolectric.annotation.Config
import stubs.android.StandInGoogleCredentialProvider
import stubs.android.StandInGoogleCredentialProvider.Picker

/** Sign up, sign in (password, Google), password reset and sign out, each driven through the running app's screens. */
@RunWith(RobolectricTestRunner::class)
@Config(qualifiers = "w411dp-h891dp")
class AuthJobsTest {
    @get:Rule
    val compose = createEmptyComposeRule()

    private val app by lazy { AppDriver(compose) }

    /**
     * A getter, so it reads the driver's store each time. The !! makes the test fail if the driver
     * has none.
     */
    private val standIn get() = app.supabase!!

    @After
    fun close() {
        app.close()
        // The picker is put back to choosing one account, so a test that switched it to NoAccount
        // cannot affect later tests.
        StandInGoogleCredentialProvider.picker = Picker.Choose(StandInGoogleCredentialProvider.Account("google.user@example.com", "Google User"))
    }

    private fun steps(vararg steps: String) = steps.forEach(app::perform)

    @Test
    fun signUpVerifiesTheEmailedCodeAfterAWrongOneAndAResend() {
        app.launch()
        app.passGates()
        steps("tap:Me", "tap:Sign in", "tap:Create one", "type:Name=Ada Lovelace", "type:Email=ada@example.com")
        // The 000000 code is expected to be refused, and the app reports it as expired.
        steps("type:Password=Analyt1cal", "tap:Create account", "type:Email code=000000", "tap:Verify email")
        app.expectText("That code has expired. Request a new code and try again.")
        // The code is captured before Resend so the final check can show that a different code was
        // issued.
        val firstCode = standIn.lastCode("ada@example.com", "signup")
        steps("tap:Resend code")
        app.expectText("A new code has been sent to your email.")
        // The "code:" step is given the address, not digits; verification must succeed after it.
        steps("code:Email code=ada@example.com", "tap:Verify email")
        // Once verified, the Me screen shows the new account's email and name.
        app.expectText("ada@example.com")
        app.expectText("Ada Lovelace")
        check(firstCode != standIn.lastCode("ada@example.com", "signup")) { "Resend sent no new code" }
    }

    @Test
    fun signInWithPasswordAfterAWrongOne() {
        app.createUser("grace@example.com", "C0bolRules")
        app.launch()
        app.passGates()
        steps("tap:Me", "tap:Sign in", "type:Email=grace@example.com", "type:Password=wrong-pass1", "tap:Sign in")
        app.expectText("Email or password is incorrect.")
        steps("type:Password=C0bolRules", "tap:Sign in")
        app.expectText("grace@example.com")
    }

    @Test
    fun signInWithGoogleAfterThePickerFoundNoAccount() {
        // Set before launch, so the first Google attempt finds no account.
        StandInGoogleCredentialProvider.picker = Picker.NoAccount
        app.launch()
        app.passGates()
        steps("tap:Me", "tap:Sign in", "tap:Continue with Google")
        app.expectText("No Google account found on this device.")
        // Switching the picker without relaunching shows that each attempt reads the current
        // setting.
        StandInGoogleCredentialProvider.picker = Picker.Choose(StandInGoogleCredentialProvider.Account("katherine@example.com", "Katherine Johnson"))
        steps("tap:Continue with Google")
        app.expectText("katherine@example.com")
        app.expectText("Katherine Johnson")
    }

    @Test
    fun forgottenPasswordIsResetWithTheEmailedCode() {
        app.createUser("hedy@example.com", "Freq1Hopping")
        app.launch()
        app.passGates()
        steps("tap:Me", "tap:Sign in", "tap:Forgot password?", "type:Email=hedy@example.com", "tap:Send reset code")
        // The new password is entered together with a code that is expected to be refused, so the
        // reset first fails with the expired message.
        steps("type:Verification code=000000", "type:New password=Torpedo42", "tap:Reset password")
        app.expectText("That code has expired. Request a new code and try again.")
        steps("code:Verification code=hedy@example.com", "tap:Reset password")
        app.expectText("hedy@example.com")
        // A password sign-in through the token endpoint must succeed with the reset password.
        assertNotNull("the new password signs in", app.authCall("token?grant_type=password", """{"email":"hedy@example.com","password":"Torpedo42"}"""))
    }

    @Test
    fun signOutOtherSessionsThenSignOut() {
        // createUser returns a session for the same user as if from another device; its refresh
        // token is used below.
        val otherDevice = app.createUser("margaret@example.com", "Apollo1969")
        app.launch()
        app.passGates()
        app.signIn("margaret@example.com", "Apollo1969")
        steps("tap:Account & security", "tap:Sign out other sessions")
        app.expectText("Signed out of other sessions.")
        // The token element's text still carries JSON quotes, which trim removes before it is put
        // into the request body.
        val refresh = """{"refresh_token":"${otherDevice["refresh_token"]!!.toString().trim('"')}"}"""
        // After other sessions are signed out, refreshing the other session must return nothing.
        assertNull("the other session still refreshes", app.authCall("token?grant_type=refresh_token", refresh))
        // Signing out returns the Me screen to the guest state with a Sign in entry.
        steps("tap:Back", "tap:Sign out")
        app.expectText("Guest")
        app.expectText("Sign in")
    }
}
