/*
 * Runs account tasks end to end through AppDriver, which turns step strings such as "tap:Label",
 * "type:Field=value", "code:Field=address", "toggle:", "biometric:" and "away:" into actions on
 * the running app. signedIn gives most tests their starting point: the user is created before the
 * app launches, then the gates are passed and the user signs in. Each test then performs steps and
 * checks screen text, sometimes followed by a direct check against the backend. The driver is made
 * lazily and closed after every test.
 */
package com.garsavik.kotlin.jobs

import androidx.compose.ui.test.junit4.createEmptyComposeRule
import com.garsavik.kotlin.start.AppDriver
import org.junit.After
import org.junit.Assert.assertNotNull
import org.junit.Rule
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner
import org.robolectric.annotation.Config

/** Me, personal info and account security of a signed-in user, and the biometric lock, driven through the running app. */
@RunWith(RobolectricTestRunner::class)
@Config(qualifiers = "w411dp-h891dp")
class AccountJobsTest {
    @get:Rule
    val compose = createEmptyComposeRule()

    /**
     * The lazy delegate builds the driver on first use inside a test body, after the compose rule
     * has been applied, not when the class is constructed.
     */
    private val app by lazy { AppDriver(compose) }

    @After
    fun close() = app.close()

    /**
     * The steps run in the given order, one perform per string, so later steps act on the screen
     * that earlier ones led to.
     */
    private fun steps(vararg steps: String) = steps.forEach(app::perform)

    // A snackbar's timeout runs on the compose clock, which moves only while frames are pending: let it pass.
    private fun snackbarTimesOut() = compose.mainClock.advanceTimeBy(5_000)

    /**
     * The user must exist before launch so that signIn can succeed with these credentials.
     */
    private fun signedIn(email: String, password: String = "Secur1tyFirst") {
        app.createUser(email, password)
        app.launch()
        app.passGates()
        app.signIn(email, password)
    }

    @Test
    fun personalInfoFieldIsSavedTrimmed() {
        signedIn("ida@example.com")
        // The bio is typed with spaces before and after. Reopening Personal info afterwards shows
        // the trimmed value was saved, not only held on the edit screen.
        steps("tap:Personal info", "tap:Edit", "type:Bio=  Builds compilers ", "tap:Save")
        app.expectText("Builds compilers")
        steps("tap:Back", "tap:Personal info")
        app.expectText("Builds compilers")
    }

    @Test
    fun changeEmailWithTheCodeSentToTheNewAddressAfterAWrongOne() {
        signedIn("mary@example.com")
        steps("tap:Account & security", "type:Email=mary.new@example.com", "tap:Update email")
        app.expectText("We sent a code to your new email. Enter it below.")
        // The snackbar is cleared before the next step so the following expectText cannot match a
        // message that is still showing.
        snackbarTimesOut()
        steps("type:Code=000000", "tap:Verify code")
        app.expectText("That code has expired. Request a new code and try again.")
        snackbarTimesOut()
        // The "code:" step is given the new address rather than digits. The update succeeds only
        // with this step, after the wrong code was refused.
        steps("code:Code=mary.new@example.com", "tap:Verify code")
        app.expectText("Your email has been updated.")
        steps("tap:Back")
        app.expectText("mary.new@example.com")
    }

    @Test
    fun changePasswordNeedsTheCurrentOneAndTheNewOneSignsIn() {
        signedIn("radia@example.com", "Spann1ngTree")
        // A wrong current password must block the change and show the same message as a failed
        // sign-in.
        steps("tap:Account & security", "type:Current password=Wrong0ne", "type:New password=Perlman2024", "tap:Update password")
        app.expectText("Email or password is incorrect.")
        steps("type:Current password=Spann1ngTree", "tap:Update password")
        app.expectText("Password updated.")
        // Signing in through the token endpoint with the new password must return a response,
        // which shows the backend holds the new password.
        assertNotNull("the new password signs in", app.authCall("token?grant_type=password", """{"email":"radia@example.com","password":"Perlman2024"}"""))
    }

    @Test
    fun deleteAccountAfterConfirmingSignsOutAndClearsTheProfile() {
        signedIn("barbara@example.com")
        steps("tap:Personal info", "tap:Edit", "type:Bio=Liskov substitution", "tap:Save")
        app.expectText("Liskov substitution")
        // Cancel is tapped first so the test also shows that dismissing the dialog leaves the
        // account in place; the second Delete confirms it.
        steps("tap:Back", "tap:Account & security", "tap:Delete account", "tap:Cancel", "tap:Delete account", "tap:Delete")
        app.expectText("Your account has been deleted.")
        steps("tap:Back")
        app.expectText("Guest")
        // No stored profile row may still contain the bio text set above.
        check(app.supabase!!.rows("profiles").none { "Liskov" in it.toString() })
    }

    @Test
    fun biometricToggleLocksTheAppOnReturnUntilUnlocked() {
        // There is no sign-in here, so the biometric lock is set up and checked for a guest.
        app.launch()
        app.passGates()
        steps("tap:Me", "tap:Account & security", "toggle:Biometric unlock", "biometric:ok")
        app.expectText("Biometric unlock is on")
        // After the away step, the app must show its lock screen on return.
        steps("away:31")
        app.expectText("App locked")
        // A failed attempt keeps the lock and shows an error; only the next successful one brings
        // back the home headline.
        steps("biometric:fail")
        app.expectText("Something went wrong. Please try again.")
        steps("biometric:ok")
        app.expectText("Ship your app faster")
    }
}
