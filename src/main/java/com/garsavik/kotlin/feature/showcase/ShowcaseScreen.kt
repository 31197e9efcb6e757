/*
 * Builds the Showcase list: each category that has entries gets a header with an icon and an
 * upper-cased title, above a rounded card of capability rows. ShowcaseScreen pairs each category
 * with its catalog capabilities, drops the empty ones and hands each pair to CategorySection.
 * CapabilityRow then draws one capability with a status-coloured icon tile, its title and summary,
 * a status pill and, when the capability has a route, a chevron. The only event that leaves this
 * file is onNavigate, which is called with a row's route when that row is tapped.
 */
package com.garsavik.kotlin.feature.showcase

import androidx.compose.foundation.background
import androidx.compose.foundation.clickable
import androidx.compose.foundation.layout.Arrangement
import androidx.compose.foundation.layout.Box
import androidx.compose.foundation.layout.Column
import androidx.compose.foundation.layout.PaddingValues
import androidx.compose.foundation.layout.Row
import androidx.compose.foundation.layout.fillMaxSize
import androidx.compose.foundation.layout.fillMaxWidth
import androidx.compose.foundation.layout.padding
import androidx.compose.foundation.layout.size
import androidx.compose.foundation.lazy.LazyColumn
import androidx.compose.foundation.lazy.items
import androidx.compose.foundation.shape.RoundedCornerShape
import androidx.compose.material.icons.Icons
import androidx.compose.material.icons.automirrored.filled.KeyboardArrowRight
import androidx.compose.material3.HorizontalDivider
import androidx.compose.material3.Icon
import androidx.compose.material3.MaterialTheme
import androidx.compose.material3.Surface
import androidx.compose.material3.Text
import androidx.compose.runtime.Composable
import androidx.compose.ui.Alignment
import androidx.compose.ui.Modifier
import androidx.compose.ui.draw.clip
import androidx.compose.ui.graphics.Color
import androidx.compose.ui.res.stringResource
import androidx.compose.ui.text.font.FontWeight
import androidx.compose.ui.unit.dp
import com.garsavik.kotlin.core.showcase.CapabilityCatalog
import com.garsavik.kotlin.core.showcase.CapabilityCategory
import com.garsavik.kotlin.core.showcase.CapabilityStatus
import com.garsavik.kotlin.core.showcase.TemplateCapability
import com.garsavik.kotlin.core.ui.theme.groupedBackground
import com.garsavik.kotlin.core.ui.theme.groupedSurface
import com.garsavik.kotlin.core.ui.theme.labelSecondary
import com.garsavik.kotlin.core.ui.theme.labelTertiary
import com.garsavik.kotlin.core.ui.theme.separatorSoft

/**
 * The Showcase tab root: every [CapabilityCatalog] entry, grouped under its category in the
 * category's declaration order. A row with a route opens it through [onNavigate]; a row without
 * one is informational only.
 */
@Composable
fun ShowcaseScreen(
    onNavigate: (ShowcaseRoute) -> Unit,
    modifier: Modifier = Modifier,
) {
    // Categories without entries are skipped, so an empty group never shows a bare header.
    val groups = CapabilityCategory.entries
        .map { category -> category to CapabilityCatalog.capabilities(category) }
        .filter { (_, capabilities) -> capabilities.isNotEmpty() }

    // The list fills the screen on the grouped background, with 24dp between category sections.
    // The content padding scrolls together with the sections.
    LazyColumn(
        modifier = modifier
            .fillMaxSize()
            .background(MaterialTheme.colorScheme.groupedBackground),
        contentPadding = PaddingValues(horizontal = 16.dp, vertical = 20.dp),
        verticalArrangement = Arrangement.spacedBy(24.dp),
    ) {
        // Each group is one lazy item keyed by its enum name, which is unique per category, so a
        // section keeps its identity if the group list changes.
        items(groups, key = { (category, _) -> category.name }) { (category, capabilities) ->
            CategorySection(
                category = category,
                capabilities = capabilities,
                onNavigate = onNavigate,
            )
        }
    }
}

/**
 * Draws a header row above a rounded card holding the category's rows. ShowcaseScreen only passes
 * non-empty lists; an empty one would show the header over an empty card.
 */
@Composable
private fun CategorySection(
    category: CapabilityCategory,
    capabilities: List<TemplateCapability>,
    onNavigate: (ShowcaseRoute) -> Unit,
) {
    Column(verticalArrangement = Arrangement.spacedBy(8.dp)) {
        Row(
            modifier = Modifier.padding(start = 4.dp),
            horizontalArrangement = Arrangement.spacedBy(6.dp),
            verticalAlignment = Alignment.CenterVertically,
        ) {
            // The icon is decorative because the title beside it carries the meaning, so it has no
            // content description.
            Icon(
                imageVector = category.icon,
                contentDescription = null,
                modifier = Modifier.size(16.dp),
                tint = MaterialTheme.colorScheme.labelSecondary,
            )
            // String.uppercase() uses locale-independent rules, so the header casing does not
            // depend on the device language.
            Text(
                text = stringResource(category.titleResId).uppercase(),
                color = MaterialTheme.colorScheme.labelSecondary,
                style = MaterialTheme.typography.labelSmall,
                fontWeight = FontWeight.Bold,
            )
        }
        Surface(
            modifier = Modifier.fillMaxWidth(),
            color = MaterialTheme.colorScheme.groupedSurface,
            shape = RoundedCornerShape(14.dp),
        ) {
            Column {
                // With three rows, indices 0 and 1 are below lastIndex 2, so two dividers are
                // drawn and none follows the last row.
                capabilities.forEachIndexed { index, capability ->
                    CapabilityRow(capability = capability, onNavigate = onNavigate)
                    // Dividers only between rows, inset to line up with the title text (14dp
                    // padding + 30dp icon + 12dp gap).
                    if (index < capabilities.lastIndex) {
                        HorizontalDivider(
                            modifier = Modifier.padding(start = 56.dp),
                            color = MaterialTheme.colorScheme.separatorSoft,
                        )
                    }
                }
            }
        }
    }
}

/**
 * Draws one capability line; the row responds to taps only when the capability has a route.
 */
@Composable
private fun CapabilityRow(
    capability: TemplateCapability,
    onNavigate: (ShowcaseRoute) -> Unit,
) {
    // The route is copied into a local so the null checks below smart-cast it for both the click
    // lambda and the chevron.
    val route = capability.route
    // The same status colour fills the icon tile here and tints the pill in StatusPill, so the two
    // always match.
    val statusColor = capability.status.tint(MaterialTheme.colorScheme)
    // clickable comes before padding, so the whole padded row takes the tap. Without a route, the
    // empty Modifier leaves the row inert.
    Row(
        modifier = Modifier
            .fillMaxWidth()
            .then(if (route != null) Modifier.clickable { onNavigate(route) } else Modifier)
            .padding(horizontal = 14.dp, vertical = 12.dp),
        horizontalArrangement = Arrangement.spacedBy(12.dp),
        verticalAlignment = Alignment.CenterVertically,
    ) {
        // The 30dp tile with 8dp corners is part of the 56dp divider inset used in
        // CategorySection.
        Box(
            modifier = Modifier
                .size(30.dp)
                .clip(RoundedCornerShape(8.dp))
                .background(statusColor),
            contentAlignment = Alignment.Center,
        ) {
            // The glyph is white on the tinted tile and decorative, since the title already names
            // the capability.
            Icon(
                imageVector = capability.icon,
                contentDescription = null,
                modifier = Modifier.size(18.dp),
                tint = Color.White,
            )
        }
        // weight(1f) gives the text column all the width left after the tile, pill and chevron, so
        // a long summary wraps instead of pushing those aside.
        Column(
            modifier = Modifier.weight(1f),
            verticalArrangement = Arrangement.spacedBy(2.dp),
        ) {
            Text(
                text = stringResource(capability.titleResId),
                style = MaterialTheme.typography.bodyLarge,
                fontWeight = FontWeight.Medium,
            )
            Text(
                text = stringResource(capability.summaryResId),
                style = MaterialTheme.typography.bodySmall,
                color = MaterialTheme.colorScheme.labelSecondary,
            )
        }
        StatusPill(capability.status)
        // The chevron marks the rows that open a demo.
        if (route != null) {
            Icon(
                imageVector = Icons.AutoMirrored.Filled.KeyboardArrowRight,
                contentDescription = null,
                tint = MaterialTheme.colorScheme.labelTertiary,
            )
        }
    }
}

@Composable
private fun StatusPill(status: CapabilityStatus) {
    val color = status.tint(MaterialTheme.colorScheme)
    // RoundedCornerShape(50) rounds each corner by half the pill's height, which gives a capsule.
    // The background is the status colour at 15% alpha behind full-strength text.
    Text(
        text = stringResource(status.labelResId),
        modifier = Modifier
            .clip(RoundedCornerShape(50))
            .background(color.copy(alpha = 0.15f))
            .padding(horizontal = 8.dp, vertical = 3.dp),
        color = color,
        style = MaterialTheme.typography.labelSmall,
        fontWeight = FontWeight.SemiBold,
    )
}
