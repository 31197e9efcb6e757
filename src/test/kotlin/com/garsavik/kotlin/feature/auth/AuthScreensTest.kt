/*
 * Renders the real login and forgot-password composables over view models wired to ShellStandIn's
 * auth service, and drives them through on-screen text. The backend rule is ordered before the
 * compose rule, so auth is ready before any activity or content exists. Each test first registers
 * a verified, signed-out account. It then checks validation and backend messages, the navigation
 * callbacks, and how back behaves in a small NavHost.
 */
package com.garsavik.kotlin.feature.auth

import android.app.Application
import androidx.compose.material3.Text
import androidx.compose.ui.test.assertCountEquals
import androidx.compose.ui.test.assertIsDisplayed
import androidx.compose.ui.test.hasSetTextAction
import androidx.compose.ui.test.hasText
import androidx.compose.ui.test.onNodeWithText
import androidx.compose.ui.test.performClick
import androidx.compose.ui.test.performScrollTo
import androidx.compose.ui.test.performTextInput
import androidx.navigation.compose.NavHost
import androidx.navigation.compose.composable
import androidx.navigation.compose.rememberNavController
import com.garsavik.kotlin.core.auth.CredentialManagerGoogleSignInController
import com.garsavik.kotlin.feature.FeatureComposeRule
import com.garsavik.kotlin.feature.ShellStandIn
import com.garsavik.kotlin.feature.auth.forgot.ForgotPasswordRoute
import com.garsavik.kotlin.feature.auth.forgot.ForgotPasswordViewModel
import com.garsavik.kotlin.feature.auth.login.LoginRoute
import com.garsavik.kotlin.feature.auth.login.LoginViewModel
import org.junit.Assert.assertEquals
import org.junit.Rule
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner
import org.robolectric.annotation.Config

/** The Login and Forgot Password screens driven by their texts against the Supabase stand-in. */
@RunWith(RobolectricTestRunner::class)
@Config(application = Application::class)
class AuthScreensTest {
    /**
     * order = 0 makes this rule wrap the compose rule, so its before() runs first and its after()
     * runs last.
     */
    @get:Rule(order = 0) val standIn = ShellStandIn()
    @get:Rule(order = 1) val compose = FeatureComposeRule.create()

    /**
     * Backend replies arrive asynchronously, so the text is polled for up to 10 seconds instead of
     * asserted at once.
     */
    private fun waitForText(text: String) =
        compose.waitUntil(10_000) { compose.onAllNodes(hasText(text)).fetchSemanticsNodes().isNotEmpty() }

    @Test
    fun `login shows field errors and the backend's error, offers Google and links on`() {
        // Registering leaves the account signed out, so the login screen starts with no session.
        standIn.register("ann@example.com", "secret-12")
        val opened = mutableListOf<String>()
        val viewModel = LoginViewModel(standIn.auth, CredentialManagerGoogleSignInController(compose.activity))
        compose.setContent {
            LoginRoute(onSignUp = { opened += "sign up" }, onForgotPassword = { opened += "forgot" }, viewModel = viewModel)
        }
        // With both fields empty, each field shows the required message, hence exactly two
        // matches.
        compose.onNodeWithText("Sign in").performClick()
        compose.onAllNodes(hasText("Email and password are required.")).assertCountEquals(2)

        // hasSetTextAction narrows the match to the editable field labelled Email, not other nodes
        // that show the same text.
        compose.onNode(hasSetTextAction() and hasText("Email")).performTextInput("ann@example.com")
        compose.onNode(hasSetTextAction() and hasText("Password")).performTextInput("wrong-pass-1")
        compose.onNodeWithText("Sign in").performClick()
        // A wrong password for an existing account is refused by the backend and surfaces as this
        // message.
        waitForText("Email or password is incorrect.")

        // performScrollTo is needed because the button may sit below the visible part of the
        // scrolling screen.
        compose.onNodeWithText("Continue with Google").performScrollTo().assertIsDisplayed()
        compose.onNodeWithText("Forgot password?").performClick()
        compose.onNodeWithText("Create one").performScrollTo().performClick()
        // The callbacks append in the order they fire, so this checks that each link fired once,
        // in tap order.
        assertEquals(listOf("forgot", "sign up"), opened)
    }

    @Test
    fun `back from the reset screen stays on forgot password`() {
        standIn.register("ann@example.com", "secret-12")
        val viewModel = ForgotPasswordViewModel(standIn.auth)
        compose.setContent {
            // A two-route NavHost: the reset route only echoes its email argument, so the test can
            // see that navigation happened and which address was passed.
            val navController = rememberNavController()
            NavHost(navController, startDestination = "forgot") {
                composable("forgot") {
                    ForgotPasswordRoute(
                        onBackToSignInClick = {},
                        onResetCodeSent = { email -> navController.navigate("reset/$email") },
                        viewModel = viewModel,
                    )
                }
                // The text is built from the route argument, so it proves which address reached
                // the reset route.
                composable("reset/{email}") { Text("Resetting " + it.arguments?.getString("email")) }
            }
        }
        compose.onNode(hasSetTextAction()).performTextInput("ann@example.com")
        compose.onNodeWithText("Send reset code").performClick()
        waitForText("Resetting ann@example.com")

        // System back must land on the forgot screen and stay there. The next asserts check that
        // the reset text is gone, so a route that navigated again on recomposition would fail
        // here.
        compose.runOnUiThread { compose.activity.onBackPressedDispatcher.onBackPressed() }
        compose.waitForIdle()
        compose.onNodeWithText("Send reset code").assertIsDisplayed()
        assertEquals(0, compose.onAllNodes(hasText("Resetting ann@example.com")).fetchSemanticsNodes().size)
    }
}
