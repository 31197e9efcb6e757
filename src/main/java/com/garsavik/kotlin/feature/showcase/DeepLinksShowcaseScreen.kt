/*
 * Lists a fixed set of app deep-link URLs as tappable cards and passes the tapped URL to a
 * handler. DeepLinksShowcaseRoute gets a DeepLinksShowcaseViewModel from Hilt and passes its
 * triggerDeepLink function down as the click callback. DeepLinksShowcaseScreen therefore holds no
 * view model and only reports URL strings upward. The screen shows a summary, one card per link
 * with its label and raw URL, and a closing note. All of it sits in a scrolling column inside a
 * DetailScaffold, whose back action is passed through unchanged.
 */
package com.garsavik.kotlin.feature.showcase

import androidx.compose.foundation.background
import androidx.compose.foundation.layout.Arrangement
import androidx.compose.foundation.layout.Column
import androidx.compose.foundation.layout.Row
import androidx.compose.foundation.layout.fillMaxSize
import androidx.compose.foundation.layout.fillMaxWidth
import androidx.compose.foundation.layout.padding
import androidx.compose.foundation.layout.size
import androidx.compose.foundation.layout.width
import androidx.compose.foundation.rememberScrollState
import androidx.compose.foundation.verticalScroll
import androidx.compose.material.icons.Icons
import androidx.compose.material.icons.automirrored.filled.ArrowForward
import androidx.compose.material.icons.filled.Link
import androidx.compose.material3.Icon
import androidx.compose.material3.MaterialTheme
import androidx.compose.material3.Text
import androidx.compose.runtime.Composable
import androidx.compose.runtime.remember
import androidx.compose.ui.Alignment
import androidx.compose.ui.Modifier
import androidx.compose.ui.res.stringResource
import androidx.compose.ui.text.font.FontFamily
import androidx.compose.ui.text.font.FontWeight
import androidx.compose.ui.unit.dp
import androidx.hilt.lifecycle.viewmodel.compose.hiltViewModel
import com.garsavik.kotlin.R
import com.garsavik.kotlin.core.ui.components.AppCard
import com.garsavik.kotlin.core.ui.components.DetailScaffold
import com.garsavik.kotlin.core.ui.theme.groupedBackground
import com.garsavik.kotlin.core.ui.theme.labelSecondary
import com.garsavik.kotlin.core.ui.theme.labelTertiary
import com.garsavik.kotlin.core.ui.theme.tint

/**
 * Entry point that binds the screen to its view model; the default hiltViewModel() resolves the
 * instance from the nearest ViewModelStoreOwner, so callers may also pass their own.
 */
@Composable
fun DeepLinksShowcaseRoute(
    onBack: () -> Unit,
    modifier: Modifier = Modifier,
    viewModel: DeepLinksShowcaseViewModel = hiltViewModel()
) {
    // The method reference sends each tapped URL string straight to triggerDeepLink, with no
    // filtering in between.
    DeepLinksShowcaseScreen(
        onLinkClick = viewModel::triggerDeepLink,
        onBack = onBack,
        modifier = modifier
    )
}

@Composable
fun DeepLinksShowcaseScreen(
    onLinkClick: (String) -> Unit,
    onBack: () -> Unit,
    modifier: Modifier = Modifier
) {
    // With no keys, remember builds the list once per composition of this screen and reuses it
    // across recompositions. Only resource ids are stored, so labels still follow the current
    // locale, because stringResource resolves them at draw time.
    val linkItems = remember {
        listOf(
            ShowcaseDeepLinkItem(R.string.tabs_home, "soar://home"),
            ShowcaseDeepLinkItem(R.string.tabs_component, "soar://component"),
            ShowcaseDeepLinkItem(R.string.showcase_todos_title, "soar://todos"),
            ShowcaseDeepLinkItem(R.string.notifications_title, "soar://notifications"),
            ShowcaseDeepLinkItem(R.string.showcase_permissions_title, "soar://permissions"),
            ShowcaseDeepLinkItem(R.string.showcase_referrals_title, "soar://refer")
        )
    }

    // The background comes before padding(padding), so the grouped color also fills the area under
    // the scaffold's bars. verticalScroll comes before the 16/20 dp padding, so that inner padding
    // scrolls along with the content instead of staying fixed.
    DetailScaffold(
        title = stringResource(R.string.showcase_deep_links_title),
        onBack = onBack,
        modifier = modifier
    ) { padding ->
        Column(
            modifier = Modifier
                .fillMaxSize()
                .background(MaterialTheme.colorScheme.groupedBackground)
                .padding(padding)
                .verticalScroll(rememberScrollState())
                .padding(horizontal = 16.dp, vertical = 20.dp),
            verticalArrangement = Arrangement.spacedBy(24.dp)
        ) {
            Text(
                text = stringResource(R.string.showcase_deeplinks_summary),
                color = MaterialTheme.colorScheme.labelSecondary,
                style = MaterialTheme.typography.bodyLarge
            )
            Column(verticalArrangement = Arrangement.spacedBy(12.dp)) {
                linkItems.forEach { item ->
                    AppCard(
                        modifier = Modifier.fillMaxWidth(),
                        onClick = { onLinkClick(item.url) }
                    ) {
                        Row(
                            horizontalArrangement = Arrangement.spacedBy(12.dp),
                            verticalAlignment = Alignment.CenterVertically
                        ) {
                            // The icon is decorative; contentDescription is null because the label
                            // text beside it already names the link.
                            Icon(
                                imageVector = Icons.Filled.Link,
                                contentDescription = null,
                                modifier = Modifier
                                    .size(24.dp)
                                    .width(24.dp),
                                tint = MaterialTheme.colorScheme.tint
                            )
                            // weight(1f) gives the text column all the width left after the two
                            // fixed-size icons, which pushes the arrow to the trailing edge.
                            Column(
                                modifier = Modifier.weight(1f),
                                verticalArrangement = Arrangement.Top
                            ) {
                                Text(
                                    text = stringResource(item.labelResId),
                                    style = MaterialTheme.typography.bodyLarge,
                                    color = MaterialTheme.colorScheme.onSurface,
                                    fontWeight = FontWeight.Medium
                                )
                                // Shows the raw URL in monospace, exactly the string that the
                                // card's click sends.
                                Text(
                                    text = item.url,
                                    style = MaterialTheme.typography.bodySmall,
                                    color = MaterialTheme.colorScheme.labelSecondary,
                                    fontFamily = FontFamily.Monospace
                                )
                            }
                            // The auto-mirrored arrow flips direction in right-to-left layouts, so
                            // it still points toward the trailing edge.
                            Icon(
                                imageVector = Icons.AutoMirrored.Filled.ArrowForward,
                                contentDescription = null,
                                modifier = Modifier.size(16.dp),
                                tint = MaterialTheme.colorScheme.labelTertiary
                            )
                        }
                    }
                }
            }
            Text(
                text = stringResource(R.string.showcase_deeplinks_note),
                color = MaterialTheme.colorScheme.labelSecondary,
                style = MaterialTheme.typography.bodyMedium
            )
        }
    }
}
