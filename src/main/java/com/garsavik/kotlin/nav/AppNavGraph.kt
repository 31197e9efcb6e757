/*
 * Builds the app's top-level Compose navigation: a chain of gates wraps a NavHost whose root is
 * the main shell, with subscription, paywall, redeem, refer and upload screens and a nested auth
 * graph pushed above it. Two flows of shared state drive it: the session's current user decides
 * whether the shell sees a signed-in user and when the auth graph is torn down, and the deep link
 * handler's pending URI is resolved once and either opens a standalone screen or is parked for the
 * shell. The shell reads the parked URI and clears it through its callback. The auth graph is
 * entered through openAuth and left by sign-in, the close button or back.
 */
package com.garsavik.kotlin.nav

import android.net.Uri
import androidx.compose.foundation.layout.Box
import androidx.compose.foundation.layout.WindowInsets
import androidx.compose.foundation.layout.fillMaxSize
import androidx.compose.foundation.layout.padding
import androidx.compose.foundation.layout.systemBars
import androidx.compose.foundation.layout.windowInsetsPadding
import androidx.compose.material3.IconButton
import androidx.compose.runtime.Composable
import androidx.compose.runtime.LaunchedEffect
import androidx.compose.runtime.collectAsState
import androidx.compose.runtime.getValue
import androidx.compose.runtime.mutableStateOf
import androidx.compose.runtime.remember
import androidx.compose.ui.Alignment
import androidx.compose.ui.Modifier
import androidx.compose.ui.unit.dp
import androidx.navigation.NavController
import androidx.navigation.NavDestination.Companion.hasRoute
import androidx.navigation.NavDestination.Companion.hierarchy
import androidx.navigation.compose.NavHost
import androidx.navigation.compose.composable
import androidx.navigation.compose.navigation
import androidx.navigation.compose.rememberNavController
import com.garsavik.kotlin.core.analytics.AnalyticsController
import com.garsavik.kotlin.core.auth.SessionController
import com.garsavik.kotlin.core.deeplink.DeepLinkDestination
import com.garsavik.kotlin.core.deeplink.DeepLinkHandler
import com.garsavik.kotlin.core.deeplink.DeepLinkResolver
import com.garsavik.kotlin.core.legal.ConsentController
import com.garsavik.kotlin.core.locale.AppLanguage
import com.garsavik.kotlin.core.onboarding.OnboardingController
import com.garsavik.kotlin.core.rating.RatingController
import com.garsavik.kotlin.core.ui.theme.AppTheme
import com.garsavik.kotlin.core.update.UpdateController
import com.garsavik.kotlin.feature.auth.forgot.ForgotPasswordRoute
import com.garsavik.kotlin.feature.auth.forgot.ResetPasswordRoute
import com.garsavik.kotlin.feature.auth.login.LoginRoute
import com.garsavik.kotlin.feature.auth.signup.SignUpRoute
import com.garsavik.kotlin.feature.auth.signup.VerifyEmailRoute
import com.garsavik.kotlin.feature.legal.ConsentGate
import com.garsavik.kotlin.feature.main.MainShellRoute
import com.garsavik.kotlin.feature.paywall.ManageSubscriptionRoute
import com.garsavik.kotlin.feature.paywall.PaywallRoute
import com.garsavik.kotlin.feature.paywall.RedeemCodeScreen
import com.garsavik.kotlin.feature.refer.ReferScreen
import com.garsavik.kotlin.feature.update.UpdateGate
import com.garsavik.kotlin.feature.upload.UploadRoute

/**
 * App entry: update -> onboarding -> consent -> main navigation graph.
 *
 * Standalone screens (auth, paywall, refer, upload) sit in the [NavHost] on top of [MainShellRoute].
 */
@Composable
fun AppNavGraph(
    sessionController: SessionController,
    onboardingController: OnboardingController,
    consentController: ConsentController,
    analyticsController: AnalyticsController,
    updateController: UpdateController,
    ratingController: RatingController,
    deepLinkHandler: DeepLinkHandler,
    selectedTheme: AppTheme,
    onThemeSelected: (AppTheme) -> Unit,
    selectedLanguage: AppLanguage,
    onLanguageSelected: (AppLanguage) -> Unit,
    modifier: Modifier = Modifier,
) {
    // Gates nest from the outside in, and each passes the modifier it gets through its content
    // lambda on to the next, so only the innermost graph receives the final modifier.
    UpdateGate(updateController = updateController, modifier = modifier) { updateModifier ->
        OnboardingGate(
            onboardingController = onboardingController,
            analyticsController = analyticsController,
            ratingController = ratingController,
            modifier = updateModifier,
        ) { gateModifier ->
            ConsentGate(consentController = consentController, modifier = gateModifier) { consentModifier ->
                MainNavGraph(
                    sessionController = sessionController,
                    ratingController = ratingController,
                    deepLinkHandler = deepLinkHandler,
                    selectedTheme = selectedTheme,
                    onThemeSelected = onThemeSelected,
                    selectedLanguage = selectedLanguage,
                    onLanguageSelected = onLanguageSelected,
                    modifier = consentModifier,
                )
            }
        }
    }
}

/**
 * Owns the NavController and both deep-link states, so all screen callbacks below close over the
 * same controller and the same parked URI.
 */
@Composable
private fun MainNavGraph(
    sessionController: SessionController,
    ratingController: RatingController,
    deepLinkHandler: DeepLinkHandler,
    selectedTheme: AppTheme,
    onThemeSelected: (AppTheme) -> Unit,
    selectedLanguage: AppLanguage,
    onLanguageSelected: (AppLanguage) -> Unit,
    modifier: Modifier = Modifier,
) {
    // The controller is remembered, so recomposition keeps the same back stack.
    val navController = rememberNavController()
    // Links that lead to no standalone screen of the stack are passed on to [MainShellRoute].
    val shellDeepLinkUri = remember { mutableStateOf<Uri?>(null) }

    // Each new value restarts the LaunchedEffect keyed on it below.
    val pendingUri by deepLinkHandler.pendingUri.collectAsState()
    // Once the user has signed in, the auth graph is removed from the stack.
    val currentUser by sessionController.currentUser.collectAsState()
    // Runs again on every change of user; on sign-out (null) it does nothing, so the stack is left
    // as it is.
    LaunchedEffect(currentUser) {
        // Pops the auth graph and every screen above it; when no auth graph is on the stack the
        // pop finds nothing and the stack stays unchanged.
        if (currentUser != null) navController.popBackStack(
            AppRoutes.AuthGraph,
            inclusive = true,
        )
    }

    // When the handler's value goes back to null the effect restarts and the early return below
    // ends it at once.
    LaunchedEffect(pendingUri) {
        val uri = pendingUri ?: return@LaunchedEffect
        // The resolved destination is captured before consume runs, so the switch below still sees
        // it.
        val destination = DeepLinkResolver.resolve(uri, "")
        // The handler is told the link is taken for every outcome, including an unresolved one,
        // before any navigation happens.
        deepLinkHandler.consume()
        when (destination) {
            is DeepLinkDestination.Refer -> navController.navigate(AppRoutes.Refer)
            is DeepLinkDestination.Paywall -> navController.navigate(AppRoutes.Paywall)
            is DeepLinkDestination.RedeemCode -> navController.navigate(AppRoutes.RedeemCode)
            // Unresolved links are dropped without navigating.
            null -> Unit
            else -> shellDeepLinkUri.value = uri
        }
    }

    // The shell is the only start destination, so every other route is pushed on top of it and
    // back returns to the shell.
    NavHost(
        navController = navController,
        startDestination = AppRoutes.MainShell,
        modifier = modifier,
    ) {
        composable<AppRoutes.MainShell> {
            // isSignedIn follows the collected user, so this entry recomposes when the session
            // changes.
            MainShellRoute(
                shellDeepLinkUri = shellDeepLinkUri.value,
                onShellDeepLinkConsumed = { shellDeepLinkUri.value = null },
                selectedTheme = selectedTheme,
                onThemeSelected = onThemeSelected,
                selectedLanguage = selectedLanguage,
                onLanguageSelected = onLanguageSelected,
                onOpenSubscription = { navController.navigate(AppRoutes.Subscription) },
                onOpenPaywall = { navController.navigate(AppRoutes.Paywall) },
                onOpenRedeemCode = { navController.navigate(AppRoutes.RedeemCode) },
                onOpenRefer = { navController.navigate(AppRoutes.Refer) },
                onOpenUploadSample = { navController.navigate(AppRoutes.UploadSample) },
                isSignedIn = currentUser != null,
                onSignInRequired = { navController.openAuth() },
                ratingController = ratingController,
            )
        }

        composable<AppRoutes.Subscription> {
            ManageSubscriptionRoute(
                onBack = { navController.popBackStack() },
                onUpgrade = { navController.navigate(AppRoutes.Paywall) },
                onRedeemCode = { navController.navigate(AppRoutes.RedeemCode) },
            )
        }

        composable<AppRoutes.Paywall> {
            PaywallRoute(
                onClose = { navController.popBackStack() },
                onRedeemCode = { navController.navigate(AppRoutes.RedeemCode) },
            )
        }

        // Close only pops, so whoever pushed the redeem screen, whether the shell, subscription or
        // paywall, is shown again.
        composable<AppRoutes.RedeemCode> { RedeemCodeScreen(onClose = { navController.popBackStack() }) }
        composable<AppRoutes.Refer> {
            ReferScreen(
                onBack = { navController.popBackStack() },
                ratingController = ratingController,
            )
        }

        // Sign-in from upload goes through openAuth, so the upload screen stays beneath the auth
        // graph.
        composable<AppRoutes.UploadSample> {
            UploadRoute(
                onBack = { navController.popBackStack() },
                onSignInClick = { navController.openAuth() },
            )
        }

        // The auth screens are a separate nested graph; SignUp passes the email on to VerifyEmail.
        navigation<AppRoutes.AuthGraph>(startDestination = AppRoutes.Login) {
            composable<AppRoutes.Login> {
                // The Box overlays the close button on top of the login screen, pinned to the top
                // start corner inside the system bars.
                Box(modifier = Modifier.fillMaxSize()) {
                    LoginRoute(
                        onSignUp = { navController.navigate(AppRoutes.SignUp) },
                        onForgotPassword = { navController.navigate(AppRoutes.ForgotPassword) },
                    )

                    // Button that closes the whole auth graph.
                    IconButton(
                        onClick = { navController.popBackStack(AppRoutes.AuthGraph, inclusive = true) },
                        modifier = Modifier.align(Alignment.TopStart).windowInsetsPadding(WindowInsets.systemBars).padding(8.dp),
                    ) {
                        // Closing pops the whole auth graph, so the user returns to whatever
                        // screen opened auth.
                        AppNavGraphIcons.closeIcon()
                    }
                }
            }

            // VerifyEmail replaces SignUp: from MainShell, Login, SignUp the stack becomes
            // MainShell, Login, VerifyEmail(email), so back goes to Login and not to the finished
            // form.
            composable<AppRoutes.SignUp> {
                SignUpRoute(
                    onBackToSignInClick = { navController.popBackStack() },
                    onVerifyEmail = { email ->
                        navController.navigate(AppRoutes.VerifyEmail(email)) { popUpTo(AppRoutes.SignUp) { inclusive = true } }
                    },
                )
            }

            // The email comes from the route arguments set by SignUp.
            composable<AppRoutes.VerifyEmail> {
                VerifyEmailRoute(
                    onVerified = {
                        // Verification signs the user in; once the session is there the auth graph
                        // is popped above, so a fresh Login is only shown while still signed out.
                        if (sessionController.currentUser.value == null) navController.navigate(AppRoutes.Login) {
                            // Everything above the auth graph's root is popped with the graph
                            // kept, and a fresh Login is pushed, so MainShell, Login, VerifyEmail
                            // becomes MainShell, Login with a single Login.
                            popUpTo(AppRoutes.AuthGraph) { inclusive = false }
                        }
                    },
                )
            }

            // ForgotPassword stays on the stack under ResetPassword, so back from the reset screen
            // returns to it.
            composable<AppRoutes.ForgotPassword> {
                ForgotPasswordRoute(
                    onBackToSignInClick = { navController.popBackStack() },
                    onResetCodeSent = { email -> navController.navigate(AppRoutes.ResetPassword(email)) },
                )
            }

            // The email passed by ForgotPassword reaches this screen through its route.
            composable<AppRoutes.ResetPassword> {
                ResetPasswordRoute(
                    onCompleted = {
                        // A backend whose reset code signs the user in has already left auth.
                        if (sessionController.currentUser.value == null) navController.navigate(AppRoutes.Login) {
                            // Same reset as after verification: both ForgotPassword and
                            // ResetPassword are popped and one Login remains.
                            popUpTo(AppRoutes.AuthGraph) { inclusive = false }
                        }
                    },
                )
            }
        }
    }
}

/** Pushes the authentication destination only when it is absent, keeping the current tab behind it. */
private fun NavController.openAuth() {
    // hierarchy walks the current destination and its parent graphs, so being on any auth screen
    // counts as present; a null destination gives an empty sequence and navigation goes ahead.
    if (currentDestination?.hierarchy.orEmpty().none { it.hasRoute<AppRoutes.AuthGraph>() }) {
        // Navigating to the graph route lands on its start destination, Login.
        navigate(AppRoutes.AuthGraph)
    }
}
