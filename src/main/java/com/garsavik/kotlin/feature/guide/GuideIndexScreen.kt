/*
 * Lists the guide documents inside a detail scaffold with a back action. GuideIndexRoute reads the
 * entitlement flag from GuideIndexViewModel and hands it, with the full GuideContent list, to the
 * stateless GuideIndexScreen, which renders one card per guide in list order. Each card reports
 * its guide's id through onDocumentSelected, and GuideRow draws the card's content, adding a lock
 * icon when the user is not entitled.
 */
package com.garsavik.kotlin.feature.guide

import androidx.compose.foundation.background
import androidx.compose.foundation.layout.Arrangement
import androidx.compose.foundation.layout.Box
import androidx.compose.foundation.layout.Column
import androidx.compose.foundation.layout.Row
import androidx.compose.foundation.layout.fillMaxSize
import androidx.compose.foundation.layout.fillMaxWidth
import androidx.compose.foundation.layout.padding
import androidx.compose.foundation.layout.size
import androidx.compose.foundation.rememberScrollState
import androidx.compose.foundation.shape.RoundedCornerShape
import androidx.compose.foundation.verticalScroll
import androidx.compose.material.icons.Icons
import androidx.compose.material.icons.automirrored.filled.KeyboardArrowRight
import androidx.compose.material.icons.filled.Lock
import androidx.compose.material3.Icon
import androidx.compose.material3.MaterialTheme
import androidx.compose.material3.Text
import androidx.compose.runtime.Composable
import androidx.compose.runtime.getValue
import androidx.compose.ui.Alignment
import androidx.compose.ui.Modifier
import androidx.compose.ui.draw.clip
import androidx.compose.ui.graphics.Color
import androidx.compose.ui.res.stringResource
import androidx.compose.ui.text.font.FontWeight
import androidx.compose.ui.unit.dp
import androidx.hilt.lifecycle.viewmodel.compose.hiltViewModel
import androidx.lifecycle.compose.collectAsStateWithLifecycle
import com.garsavik.kotlin.R
import com.garsavik.kotlin.core.ui.components.AppCard
import com.garsavik.kotlin.core.ui.components.DetailScaffold
import com.garsavik.kotlin.core.ui.theme.groupedBackground
import com.garsavik.kotlin.core.ui.theme.labelSecondary
import com.garsavik.kotlin.core.ui.theme.labelTertiary

/**
 * Connects the view model to the screen; hiltViewModel() supplies the default instance from the
 * current ViewModelStoreOwner, and a caller may pass its own instead.
 */
@Composable
fun GuideIndexRoute(
    onBack: () -> Unit,
    onDocumentSelected: (GuideDocumentId) -> Unit,
    modifier: Modifier = Modifier,
    viewModel: GuideIndexViewModel = hiltViewModel(),
) {
    // collectAsStateWithLifecycle collects only while the lifecycle is at least STARTED, and the
    // delegated read makes this composable recompose when the flag changes.
    val isEntitled by viewModel.isEntitled.collectAsStateWithLifecycle()
    // The screen receives plain values only, so it can be composed without any view model.
    GuideIndexScreen(
        guides = GuideContent.all,
        isEntitled = isEntitled,
        onBack = onBack,
        onDocumentSelected = onDocumentSelected,
        modifier = modifier,
    )
}

/**
 * Every guide opens whether or not the user is entitled; the document screen gates its sections.
 * Here entitlement only decides whether each row carries the lock.
 */
@Composable
fun GuideIndexScreen(
    guides: List<GuideDocument>,
    isEntitled: Boolean,
    onBack: () -> Unit,
    onDocumentSelected: (GuideDocumentId) -> Unit,
    modifier: Modifier = Modifier,
) {
    // The scaffold padding is applied after the background so the grouped color also fills behind
    // the bars, and before verticalScroll so only the inner 16dp by 20dp padding scrolls with the
    // content.
    DetailScaffold(
        title = stringResource(R.string.showcase_guides_title),
        onBack = onBack,
        modifier = modifier,
    ) { padding ->
        Column(
            modifier = Modifier
                .fillMaxSize()
                .background(MaterialTheme.colorScheme.groupedBackground)
                .padding(padding)
                .verticalScroll(rememberScrollState())
                .padding(horizontal = 16.dp, vertical = 20.dp),
            verticalArrangement = Arrangement.spacedBy(12.dp),
        ) {
            // The summary is shown whatever the list holds, so an empty guides list still leaves
            // this text on screen.
            Text(
                text = stringResource(R.string.showcase_guides_summary),
                color = MaterialTheme.colorScheme.labelSecondary,
                style = MaterialTheme.typography.bodyLarge,
            )
            // Guides are drawn in list order, all composed at once inside the scrolling Column
            // rather than lazily.
            guides.forEach { guide ->
                AppCard(
                    modifier = Modifier.fillMaxWidth(),
                    onClick = { onDocumentSelected(guide.id) },
                ) {
                    // locked is simply the negation of isEntitled, so every row is locked or none
                    // is.
                    GuideRow(guide = guide, locked = !isEntitled)
                }
            }
        }
    }
}

/**
 * Lays out the icon tile, title with subtitle, an optional lock and a chevron; the enclosing card
 * handles the click.
 */
@Composable
private fun GuideRow(
    guide: GuideDocument,
    locked: Boolean,
) {
    Row(
        horizontalArrangement = Arrangement.spacedBy(12.dp),
        verticalAlignment = Alignment.CenterVertically,
    ) {
        // A 40dp tile in the guide's own color with the 22dp white glyph centered, leaving 9dp
        // clear on each side.
        Box(
            modifier = Modifier
                .size(40.dp)
                .clip(RoundedCornerShape(10.dp))
                .background(guide.iconColor),
            contentAlignment = Alignment.Center,
        ) {
            Icon(
                imageVector = guide.icon,
                contentDescription = null,
                modifier = Modifier.size(22.dp),
                tint = Color.White,
            )
        }
        // weight(1f) lets the text take the remaining width, so the lock and chevron stay pinned
        // to the end.
        Column(
            modifier = Modifier.weight(1f),
            verticalArrangement = Arrangement.spacedBy(2.dp),
        ) {
            Text(
                text = guide.title,
                style = MaterialTheme.typography.bodyLarge,
                fontWeight = FontWeight.SemiBold,
            )
            Text(
                text = guide.subtitle,
                style = MaterialTheme.typography.bodySmall,
                color = MaterialTheme.colorScheme.labelSecondary,
            )
        }
        // Unlike the decorative icons, the lock carries a description, because nothing else in the
        // row says the guide is locked.
        if (locked) {
            Icon(
                imageVector = Icons.Filled.Lock,
                contentDescription = stringResource(R.string.premium_locked_title),
                modifier = Modifier.size(18.dp),
                tint = MaterialTheme.colorScheme.labelSecondary,
            )
        }
        // The chevron shows on every row, locked or not, because every guide opens.
        Icon(
            imageVector = Icons.AutoMirrored.Filled.KeyboardArrowRight,
            contentDescription = null,
            tint = MaterialTheme.colorScheme.labelTertiary,
        )
    }
}
