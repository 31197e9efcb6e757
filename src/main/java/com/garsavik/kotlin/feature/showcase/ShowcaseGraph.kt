/*
 * Registers the showcase's nested navigation graph, mapping each serializable route key to the
 * screen composable that renders it. Every destination is pushed onto the back stack above the
 * showcase home. Back, close and finish callbacks each pop one entry. A few screens push further
 * routes on top of themselves, such as paywall, redeem code and guide document. Sign-in handling
 * and the rating controller are not owned here; the caller supplies them, and the graph passes
 * them through to the screens that need them.
 */
package com.garsavik.kotlin.feature.showcase

import androidx.compose.foundation.layout.padding
import androidx.compose.ui.Modifier
import androidx.compose.ui.res.stringResource
import androidx.navigation.NavController
import androidx.navigation.NavGraphBuilder
import androidx.navigation.compose.composable
import androidx.navigation.compose.navigation
import androidx.navigation.toRoute
import com.garsavik.kotlin.R
import com.garsavik.kotlin.core.rating.RatingController
import com.garsavik.kotlin.core.ui.components.DetailScaffold
import com.garsavik.kotlin.feature.guide.GuideDocumentId
import com.garsavik.kotlin.feature.guide.GuideDocumentRoute
import com.garsavik.kotlin.feature.guide.GuideIndexRoute
import com.garsavik.kotlin.feature.onboarding.OnboardingScreen
import com.garsavik.kotlin.feature.paywall.ManageSubscriptionRoute
import com.garsavik.kotlin.feature.paywall.PaywallRoute
import com.garsavik.kotlin.feature.paywall.RedeemCodeScreen
import com.garsavik.kotlin.feature.permissions.PermissionsScreen
import com.garsavik.kotlin.feature.profile.AccountSecurityRoute
import com.garsavik.kotlin.feature.refer.ReferScreen
import com.garsavik.kotlin.feature.todos.TodosRoute
import com.garsavik.kotlin.feature.upload.UploadRoute
import kotlinx.serialization.Serializable

/**
 * Route of the nested graph itself; navigating to it opens its start destination rather than a
 * screen of its own.
 */
@Serializable
internal data object ShowcaseGraph

/**
 * Showcase navigation graph. Each destination is a standalone route
 * composable whose back action pops the back stack. Screens without
 * their own top bar are wrapped in a [DetailScaffold] that supplies a
 * title and back button.
 */
public fun NavGraphBuilder.showcaseGraph(
    navController: NavController,
    ratingController: RatingController,
    onSignInRequired: () -> Unit,
) {
    // Because ShowcaseHome is the start destination, it sits at the bottom of the graph's stack,
    // and popping from any first-level destination returns to it.
    navigation<ShowcaseGraph>(startDestination = ShowcaseHome) {
        composable<ShowcaseHome> {
            // The home screen hands back an item, and its destination() result is pushed as the
            // next route.
            ShowcaseScreen(onNavigate = { navController.navigate(it.destination()) })
        }
        composable<ShowcaseAccountSecurity> {
            AccountSecurityRoute(onBack = { navController.popBackStack() })
        }
        composable<ShowcaseTodos> {
            DetailScaffold(
                title = stringResource(R.string.tabs_todos),
                onBack = { navController.popBackStack() },
            ) { padding ->
                TodosRoute(
                    onSignInRequired = onSignInRequired,
                    modifier = Modifier.padding(padding),
                )
            }
        }
        composable<ShowcaseUploads> {
            UploadRoute(onBack = { navController.popBackStack() }, onSignInClick = onSignInRequired)
        }
        composable<ShowcasePaywall> {
            // Redeem code is pushed above the paywall, so closing it returns to the paywall.
            PaywallRoute(
                onClose = { navController.popBackStack() },
                onRedeemCode = { navController.navigate(ShowcaseRedeemCode) },
            )
        }
        composable<ShowcaseRedeemCode> {
            RedeemCodeScreen(onClose = { navController.popBackStack() })
        }
        composable<ShowcaseManageSubscription> {
            // The stack can grow to ManageSubscription → Paywall → RedeemCode, and each close or
            // back pops one level.
            ManageSubscriptionRoute(
                onBack = { navController.popBackStack() },
                onUpgrade = { navController.navigate(ShowcasePaywall) },
                onRedeemCode = { navController.navigate(ShowcaseRedeemCode) },
            )
        }
        composable<ShowcasePermissions> {
            // The scaffold's back button and the screen's own onBack both pop exactly one entry.
            DetailScaffold(
                title = stringResource(R.string.permissions_title),
                onBack = { navController.popBackStack() },
            ) { padding ->
                PermissionsScreen(
                    onBack = { navController.popBackStack() },
                    modifier = Modifier.padding(padding),
                )
            }
        }
        composable<ShowcaseRefer> {
            ReferScreen(onBack = { navController.popBackStack() }, ratingController = ratingController)
        }
        composable<ShowcaseTheming> {
            ThemeShowcaseRoute(onBack = { navController.popBackStack() })
        }
        composable<ShowcaseOnboarding> {
            // Onboarding has no back callback. Finishing it pops the entry and returns to the
            // showcase screen that opened it.
            OnboardingScreen(onFinished = { navController.popBackStack() })
        }
        composable<ShowcaseHaptics> {
            HapticsShowcaseRoute(onBack = { navController.popBackStack() })
        }
        composable<ShowcaseAuthStatus> {
            AuthShowcaseRoute(onBack = { navController.popBackStack() })
        }
        composable<ShowcaseDeepLinks> {
            DeepLinksShowcaseRoute(onBack = { navController.popBackStack() })
        }
        composable<ShowcaseRating> {
            RatingShowcaseRoute(onBack = { navController.popBackStack() })
        }
        composable<ShowcaseGuideIndex> {
            GuideIndexRoute(
                onBack = { navController.popBackStack() },
                onDocumentSelected = { id ->
                    navController.navigate(ShowcaseGuideDocument(id = id.tag))
                },
            )
        }
        composable<ShowcaseGuideDocument> { backStackEntry ->
            val route: ShowcaseGuideDocument = backStackEntry.toRoute()
            GuideDocumentRoute(
                documentId = GuideDocumentId.fromTag(route.id),
                onBack = { navController.popBackStack() },
                onUpgradeTap = { navController.navigate(ShowcasePaywall) },
            )
        }
    }
}
