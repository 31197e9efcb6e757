/*
 * Holds the Home screen's fixed composable lambdas as properties of one object, so each is created
 * once and the same reference is handed out on every recomposition. Each lambda carries the
 * receiver its slot needs: LazyItemScope for a lazy list item, FlowRowScope for the badge row,
 * RowScope for content laid out in a row, and plain or two-parameter forms for the demo card, tag
 * and previews. Anything that varies, such as the demo card's action, arrives as a parameter
 * instead of a capture.
 */
package com.garsavik.kotlin.feature.home

import androidx.compose.foundation.layout.FlowRowScope
import androidx.compose.foundation.layout.RowScope
import androidx.compose.foundation.layout.Spacer
import androidx.compose.foundation.layout.padding
import androidx.compose.foundation.layout.size
import androidx.compose.foundation.lazy.LazyItemScope
import androidx.compose.material.icons.Icons
import androidx.compose.material.icons.automirrored.filled.TrendingFlat
import androidx.compose.material.icons.filled.CreditCard
import androidx.compose.material.icons.filled.Inventory2
import androidx.compose.material3.Icon
import androidx.compose.material3.MaterialTheme
import androidx.compose.material3.Text
import androidx.compose.runtime.Composable
import androidx.compose.ui.Modifier
import androidx.compose.ui.res.stringResource
import androidx.compose.ui.text.font.FontWeight
import androidx.compose.ui.unit.dp
import com.garsavik.kotlin.R
import com.garsavik.kotlin.core.ui.theme.tint

// Composable lambdas of the Home screen that capture nothing and are shared as singletons.
internal object HomeScreenSlots {
    /**
     * The LazyItemScope receiver matches the content type that a lazy list item expects, so this
     * can be passed straight to item().
     */
    val heroItem: @Composable LazyItemScope.() -> Unit =
        @Composable {
            HeroSection()
        }

    /**
     * With a FlowRowScope receiver the badges wrap onto further lines when one line runs out of
     * width.
     */
    val stackBadgeRow: @Composable FlowRowScope.() -> Unit =
        @Composable {
            // Badges appear in list order; an empty stackBadges list leaves the row empty.
            stackBadges.forEach { StackBadge(label = it) }
        }

    val manageLicenseContent: @Composable RowScope.() -> Unit =
        @Composable {
            // The icon is decorative because the following Text carries the label, so
            // accessibility services read the text only.
            Icon(Icons.Default.CreditCard, contentDescription = null, modifier = Modifier.size(18.dp))
            // The Spacer sets the 8dp gap between the 18dp icon and the label.
            Spacer(Modifier.size(8.dp))
            Text(stringResource(R.string.home_license_manage))
        }

    /**
     * A text-only label in the theme tint and semibold weight, with no icon.
     */
    val redeemLicenseContent: @Composable RowScope.() -> Unit =
        @Composable {
            Text(
                text = stringResource(R.string.home_license_redeem),
                color = MaterialTheme.colorScheme.tint,
                fontWeight = FontWeight.SemiBold,
            )
        }

    /**
     * Same icon, 8dp gap and label layout as manageLicenseContent, with the Inventory2 icon and
     * the template label.
     */
    val getTemplateContent: @Composable RowScope.() -> Unit =
        @Composable {
            // Decorative for the same reason as in manageLicenseContent: the label that follows
            // names the action.
            Icon(Icons.Default.Inventory2, contentDescription = null, modifier = Modifier.size(18.dp))
            Spacer(Modifier.size(8.dp))
            Text(stringResource(R.string.home_get_template))
        }

    /**
     * Label and arrow both use the theme tint, so the pair reads as one link.
     */
    val seeAllContent: @Composable RowScope.() -> Unit =
        @Composable {
            Text(
                text = stringResource(R.string.home_see_all),
                color = MaterialTheme.colorScheme.tint,
                fontWeight = FontWeight.SemiBold,
            )
            // Only 2dp between label and arrow, tighter than the 8dp used by the icon-first slots.
            Spacer(Modifier.size(2.dp))
            // The auto-mirrored arrow flips in right-to-left layouts, so it keeps pointing toward
            // the end of the row.
            Icon(
                Icons.AutoMirrored.Filled.TrendingFlat,
                contentDescription = null,
                modifier = Modifier.size(16.dp),
                tint = MaterialTheme.colorScheme.tint,
            )
        }

    /**
     * Takes the action and modifier as parameters instead of capturing them, so this one instance
     * serves every demo card.
     */
    val demoActionItem: @Composable (HomeAction, Modifier) -> Unit =
        @Composable { action, itemModifier ->
            DemoCard(action = action, modifier = itemModifier)
        }

    /**
     * Small tag of bold labelMedium text padded 7dp horizontally and 3dp vertically.
     */
    val demoTag: @Composable () -> Unit =
        @Composable {
            // Kotlin's uppercase() uses the invariant locale, so the tag's casing does not change
            // with the device language.
            Text(
                text = stringResource(R.string.home_demo_tag).uppercase(),
                modifier = Modifier.padding(horizontal = 7.dp, vertical = 3.dp),
                fontWeight = FontWeight.Bold,
                style = MaterialTheme.typography.labelMedium,
            )
        }

    /**
     * The two previews show the screen in each license state.
     */
    val availablePreviewContent: @Composable () -> Unit =
        @Composable {
            HomeScreen(licenseState = HomeLicenseState.Available)
        }

    val ownedPreviewContent: @Composable () -> Unit =
        @Composable {
            HomeScreen(licenseState = HomeLicenseState.Owned)
        }
}
