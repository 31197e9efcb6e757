/*
 * Checks that the showcase list, the component gallery and the deep-link cards each hand the right
 * value to their callback when a row or card is tapped. Each test renders one screen with a
 * callback that records what it receives, taps every catalog entry through tap, and then compares
 * the recorded values with the catalog or enum order. In the deep-link test the callback goes into
 * DeepLinksShowcaseViewModel, so the check reads the DeepLinkHandler's pending URI. That URI is
 * resolved back into a DeepLinkDestination and consumed before the next card is clicked.
 */
package com.garsavik.kotlin.feature.showcase

import android.app.Application
import androidx.compose.ui.test.hasScrollToNodeAction
import androidx.compose.ui.test.hasText
import androidx.compose.ui.test.onNodeWithText
import androidx.compose.ui.test.performClick
import androidx.compose.ui.test.performScrollTo
import androidx.compose.ui.test.performScrollToNode
import androidx.test.core.app.ApplicationProvider
import com.garsavik.kotlin.core.deeplink.DeepLinkDestination
import com.garsavik.kotlin.core.deeplink.DeepLinkHandler
import com.garsavik.kotlin.core.deeplink.DeepLinkResolver
import com.garsavik.kotlin.core.showcase.CapabilityCatalog
import com.garsavik.kotlin.feature.FeatureComposeRule
import com.garsavik.kotlin.feature.component.ComponentCatalog
import com.garsavik.kotlin.feature.component.ComponentGalleryScreen
import com.garsavik.kotlin.feature.component.ComponentRoute
import org.junit.Assert.assertEquals
import org.junit.Rule
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner
import org.robolectric.annotation.Config

@RunWith(RobolectricTestRunner::class)
@Config(application = Application::class)
class ShowcaseCatalogTest {
    /**
     * The compose rule renders each screen. The application context turns each catalog titleResId
     * into the same string the screen shows, so tap can find the row by its text.
     */
    @get:Rule val compose = FeatureComposeRule.create()
    private val context = ApplicationProvider.getApplicationContext<Application>()

    /**
     * Rows in a lazy list exist in the node tree only once they are scrolled into view. The single
     * scrollable node is scrolled until the title is composed, and only then clicked. The call
     * fails if the screen has no scrollable node or more than one.
     */
    private fun tap(title: String) {
        compose.onNode(hasScrollToNodeAction()).performScrollToNode(hasText(title))
        compose.onNodeWithText(title).performClick()
    }

    @Test
    fun showcaseRowsOpenTheirOwnRouteAndRowsWithoutOneStayInert() {
        val opened = mutableListOf<ShowcaseRoute>()
        compose.setContent { ShowcaseScreen(onNavigate = { opened += it }) }

        // Rows with a route are tapped first and rows without one last. A row without a route that
        // still navigated would add an extra element to opened, so the exact list comparison below
        // would fail.
        val routed = CapabilityCatalog.all.filter { it.route != null }
        routed.forEach { tap(context.getString(it.titleResId)) }
        CapabilityCatalog.all.filter { it.route == null }.forEach { tap(context.getString(it.titleResId)) }

        assertEquals(routed.map { it.route }, opened)
        // Comparing as sets checks that every ShowcaseRoute entry can be reached from some catalog
        // row, not only the routes that happen to be listed.
        assertEquals(ShowcaseRoute.entries.toSet(), opened.toSet())
        // Every route leads to its own destination object.
        assertEquals(ShowcaseRoute.entries.size, ShowcaseRoute.entries.map { it.destination() }.toSet().size)
    }

    @Test
    fun componentGalleryOpensEachEntrysDemo() {
        val opened = mutableListOf<ComponentRoute>()
        compose.setContent { ComponentGalleryScreen(onNavigate = { opened += it }) }

        ComponentCatalog.all.forEach { tap(it.title) }

        // The gallery must report routes in ComponentRoute declaration order, so
        // ComponentCatalog.all must list its entries in that same order.
        assertEquals(ComponentRoute.entries.toList(), opened)
    }

    @Test
    fun deepLinkCardsHandTheirLinkToTheAppsHandler() {
        val handler = DeepLinkHandler()
        val viewModel = DeepLinksShowcaseViewModel(handler)
        compose.setContent { DeepLinksShowcaseScreen(onLinkClick = viewModel::triggerDeepLink, onBack = {}) }

        val expected = listOf(
            "Home" to DeepLinkDestination.Home,
            "Component" to DeepLinkDestination.Component,
            "Todos" to DeepLinkDestination.Todos,
            "Notifications" to DeepLinkDestination.Notifications,
            "Permissions" to DeepLinkDestination.Permissions,
            "Referrals" to DeepLinkDestination.Refer,
        )
        // These cards are scrolled with performScrollTo, which needs the node to be in the tree
        // already. Consuming after each check stops the next card from being compared against a
        // link left over from the previous click.
        expected.forEach { (label, destination) ->
            compose.onNodeWithText(label).performScrollTo().performClick()
            // If no link is pending, the let yields null and the assertion fails with the card's
            // label as its message.
            assertEquals(label, destination, handler.pendingUri.value?.let { DeepLinkResolver.resolve(it) })
            handler.consume()
        }
    }
}
