/*
 * Builds the Component tab's catalog: each ComponentGroup that has entries becomes a captioned
 * card, and each entry in it becomes a tappable row. ComponentGalleryScreen pairs groups with
 * their entries from ComponentCatalog on every composition, since the list is not remembered, and
 * lays the groups out in a lazy list. The private ComponentRow draws a single entry. Nothing here
 * navigates; a tap only reports the entry's route through onNavigate, so the caller owns
 * navigation.
 */
package com.garsavik.kotlin.feature.component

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
import androidx.compose.ui.text.font.FontWeight
import androidx.compose.ui.unit.dp
import com.garsavik.kotlin.core.ui.theme.groupedBackground
import com.garsavik.kotlin.core.ui.theme.groupedSurface
import com.garsavik.kotlin.core.ui.theme.labelSecondary
import com.garsavik.kotlin.core.ui.theme.labelTertiary
import com.garsavik.kotlin.core.ui.theme.separatorSoft
import com.garsavik.kotlin.core.ui.theme.tint

/**
 * The Component tab root: [ComponentCatalog] entries under their [ComponentGroup], in group
 * declaration order. Tapping an entry hands its route to [onNavigate].
 */
@Composable
fun ComponentGalleryScreen(
    onNavigate: (ComponentRoute) -> Unit,
    modifier: Modifier = Modifier,
) {
    // A group without entries is skipped rather than shown as an empty card.
    val groups = ComponentGroup.entries
        .map { group -> group to ComponentCatalog.entries(group) }
        .filter { (_, entries) -> entries.isNotEmpty() }

    // The background modifier covers the whole list bounds, including the 16dp by 20dp content
    // padding, so the grouped color fills the margins too.
    LazyColumn(
        modifier = modifier
            .fillMaxSize()
            .background(MaterialTheme.colorScheme.groupedBackground),
        contentPadding = PaddingValues(horizontal = 16.dp, vertical = 20.dp),
        verticalArrangement = Arrangement.spacedBy(24.dp),
    ) {
        // Keys use the enum constant name, which is unique per group, so each group item keeps its
        // identity if the filtered list changes, for example when a group loses its last entry and
        // drops out.
        items(groups, key = { (group, _) -> group.name }) { (group, entries) ->
            Column(verticalArrangement = Arrangement.spacedBy(8.dp)) {
                // The caption is uppercased only at display time, so the group titles themselves
                // keep their normal casing.
                Text(
                    text = group.title.uppercase(),
                    modifier = Modifier.padding(start = 4.dp),
                    color = MaterialTheme.colorScheme.labelSecondary,
                    style = MaterialTheme.typography.labelSmall,
                    fontWeight = FontWeight.Bold,
                )
                // All entries of a group share one rounded card; Surface clips its content to the
                // 14dp shape, so the ripples of the first and last rows follow the corners.
                Surface(
                    modifier = Modifier.fillMaxWidth(),
                    color = MaterialTheme.colorScheme.groupedSurface,
                    shape = RoundedCornerShape(14.dp),
                ) {
                    // A plain Column rather than a lazy one: every entry of a group is composed at
                    // once inside its single list item.
                    Column {
                        // Dividers go only between rows: with three entries lastIndex is 2, so
                        // dividers follow indexes 0 and 1 and the card ends without one.
                        entries.forEachIndexed { index, entry ->
                            ComponentRow(entry = entry, onClick = { onNavigate(entry.route) })
                            // 56dp inset = 14dp padding + 30dp icon + 12dp gap, under the title.
                            if (index < entries.lastIndex) {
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
    }
}

/**
 * Draws one catalog entry as an icon tile, a title over a summary, and a trailing chevron, with
 * the whole row as the click target.
 */
@Composable
private fun ComponentRow(
    entry: ComponentEntry,
    onClick: () -> Unit,
) {
    // clickable comes before padding, so the touch area and ripple cover the full row including
    // its 14dp and 12dp padding.
    Row(
        modifier = Modifier
            .fillMaxWidth()
            .clickable(onClick = onClick)
            .padding(horizontal = 14.dp, vertical = 12.dp),
        horizontalArrangement = Arrangement.spacedBy(12.dp),
        verticalAlignment = Alignment.CenterVertically,
    ) {
        // A 30dp rounded tile in the theme tint around an 18dp white glyph, which leaves 6dp clear
        // on each side.
        Box(
            modifier = Modifier
                .size(30.dp)
                .clip(RoundedCornerShape(8.dp))
                .background(MaterialTheme.colorScheme.tint),
            contentAlignment = Alignment.Center,
        ) {
            // The description is null because the entry title beside it already names the row for
            // accessibility services.
            Icon(
                imageVector = entry.icon,
                contentDescription = null,
                modifier = Modifier.size(18.dp),
                tint = Color.White,
            )
        }
        // weight(1f) gives the text all width left after the tile and chevron, keeping the chevron
        // at the row's end however long the summary is.
        Column(
            modifier = Modifier.weight(1f),
            verticalArrangement = Arrangement.spacedBy(2.dp),
        ) {
            Text(
                text = entry.title,
                style = MaterialTheme.typography.bodyLarge,
                fontWeight = FontWeight.Medium,
            )
            Text(
                text = entry.summary,
                style = MaterialTheme.typography.bodySmall,
                color = MaterialTheme.colorScheme.labelSecondary,
            )
        }
        // Decorative chevron; the auto-mirrored vector flips in right-to-left layouts so it still
        // points toward the row's end.
        Icon(
            imageVector = Icons.AutoMirrored.Filled.KeyboardArrowRight,
            contentDescription = null,
            tint = MaterialTheme.colorScheme.labelTertiary,
        )
    }
}
