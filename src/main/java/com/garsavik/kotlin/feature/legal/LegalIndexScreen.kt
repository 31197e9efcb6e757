/*
 * Lists every legal document and the version the user accepted. LegalIndexRoute collects
 * acceptedVersion from LegalIndexViewModel and passes it to the stateless LegalIndexScreen. That
 * screen draws one grouped card with a row per entry of legalDocuments and reports a tapped
 * document's id through onOpenDocument. Below the card, an accepted-on line appears only when a
 * version is present.
 */
package com.garsavik.kotlin.feature.legal

import androidx.compose.foundation.background
import androidx.compose.foundation.clickable
import androidx.compose.foundation.layout.Arrangement
import androidx.compose.foundation.layout.Box
import androidx.compose.foundation.layout.Column
import androidx.compose.foundation.layout.Row
import androidx.compose.foundation.layout.Spacer
import androidx.compose.foundation.layout.fillMaxSize
import androidx.compose.foundation.layout.fillMaxWidth
import androidx.compose.foundation.layout.padding
import androidx.compose.foundation.layout.size
import androidx.compose.foundation.rememberScrollState
import androidx.compose.foundation.shape.RoundedCornerShape
import androidx.compose.foundation.verticalScroll
import androidx.compose.material.icons.Icons
import androidx.compose.material.icons.automirrored.filled.KeyboardArrowRight
import androidx.compose.material3.HorizontalDivider
import androidx.compose.material3.Icon
import androidx.compose.material3.MaterialTheme
import androidx.compose.material3.Surface
import androidx.compose.material3.Text
import androidx.compose.runtime.Composable
import androidx.compose.runtime.getValue
import androidx.compose.ui.Alignment
import androidx.compose.ui.Modifier
import androidx.compose.ui.draw.clip
import androidx.compose.ui.graphics.Color
import androidx.compose.ui.res.stringResource
import androidx.compose.ui.unit.dp
import androidx.hilt.lifecycle.viewmodel.compose.hiltViewModel
import androidx.lifecycle.compose.collectAsStateWithLifecycle
import com.garsavik.kotlin.R
import com.garsavik.kotlin.core.legal.LegalDocId
import com.garsavik.kotlin.core.legal.legalDocuments
import com.garsavik.kotlin.core.ui.components.DetailScaffold
import com.garsavik.kotlin.core.ui.theme.groupedBackground
import com.garsavik.kotlin.core.ui.theme.groupedSurface
import com.garsavik.kotlin.core.ui.theme.labelSecondary
import com.garsavik.kotlin.core.ui.theme.labelTertiary
import com.garsavik.kotlin.core.ui.theme.separatorSoft

/** Internal because its view model is. */
@Composable
internal fun LegalIndexRoute(
    onBack: () -> Unit,
    onOpenDocument: (LegalDocId) -> Unit,
    modifier: Modifier = Modifier,
    viewModel: LegalIndexViewModel = hiltViewModel(),
) {
    // Collected only while the lifecycle is at least STARTED; each new value recomposes the route
    // and the screen below it.
    val acceptedVersion by viewModel.acceptedVersion.collectAsStateWithLifecycle()
    // The nullable version is passed through unchanged, so null reaches the screen as the
    // nothing-accepted case.
    LegalIndexScreen(
        acceptedVersion = acceptedVersion,
        onBack = onBack,
        onOpenDocument = onOpenDocument,
        modifier = modifier,
    )
}

/** The legal documents, and the version the user accepted when there is one. */
@Composable
fun LegalIndexScreen(
    acceptedVersion: String?,
    onBack: () -> Unit,
    onOpenDocument: (LegalDocId) -> Unit,
    modifier: Modifier = Modifier,
) {
    // The scaffold padding is applied after the background so the grouped color fills behind the
    // bars, and before verticalScroll so only the inner 16dp by 20dp padding scrolls with the
    // content.
    DetailScaffold(
        title = stringResource(R.string.legal_title),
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
            verticalArrangement = Arrangement.spacedBy(16.dp),
        ) {
            // The subtitle sits above the card in the secondary label color.
            Text(
                text = stringResource(R.string.legal_subtitle),
                color = MaterialTheme.colorScheme.labelSecondary,
                style = MaterialTheme.typography.bodyLarge,
            )
            // All documents share one rounded card; Surface clips to its 14dp shape, so the
            // ripples of the first and last rows follow the corners.
            Surface(
                modifier = Modifier.fillMaxWidth(),
                color = MaterialTheme.colorScheme.groupedSurface,
                shape = RoundedCornerShape(14.dp),
            ) {
                Column {
                    // Rows follow the order of legalDocuments with no filtering; in each row
                    // clickable precedes padding, so the whole padded row is the touch target.
                    legalDocuments.forEachIndexed { index, doc ->
                        Row(
                            modifier = Modifier
                                .fillMaxWidth()
                                .clickable { onOpenDocument(doc.id) }
                                .padding(horizontal = 14.dp, vertical = 13.dp),
                            verticalAlignment = Alignment.CenterVertically,
                        ) {
                            // The tile color and glyph come per document from iconBackground() and
                            // icon().
                            Box(
                                modifier = Modifier
                                    .size(30.dp)
                                    .clip(RoundedCornerShape(8.dp))
                                    .background(doc.iconBackground()),
                                contentAlignment = Alignment.Center,
                            ) {
                                // The glyph is decorative; the title next to it names the row.
                                Icon(
                                    imageVector = doc.icon(),
                                    contentDescription = null,
                                    modifier = Modifier.size(18.dp),
                                    tint = Color.White,
                                )
                            }
                            // A 12dp Spacer instead of a row arrangement; with the 14dp padding
                            // and 30dp tile it starts the title at 56dp, the same inset the
                            // divider uses.
                            Spacer(modifier = Modifier.size(12.dp))
                            // weight(1f) makes the title take the remaining width and keeps the
                            // chevron at the row's end.
                            Text(
                                text = stringResource(doc.titleResId),
                                style = MaterialTheme.typography.bodyLarge,
                                modifier = Modifier.weight(1f),
                            )
                            Icon(
                                imageVector = Icons.AutoMirrored.Filled.KeyboardArrowRight,
                                contentDescription = null,
                                tint = MaterialTheme.colorScheme.labelTertiary,
                            )
                        }
                        // Dividers go only between rows: with four documents lastIndex is 3, so
                        // dividers follow rows 0, 1 and 2 and none follows the last.
                        if (index < legalDocuments.lastIndex) {
                            // The 56dp start inset lines the divider up with the titles rather
                            // than with the icon tiles.
                            HorizontalDivider(
                                modifier = Modifier.padding(start = 56.dp),
                                color = MaterialTheme.colorScheme.separatorSoft,
                            )
                        }
                    }
                }
            }
            // Nothing accepted yet (null) shows no line rather than an empty version.
            if (acceptedVersion != null) {
                // Inside this branch acceptedVersion is smart-cast to String and fills the format
                // argument of legal_accepted_on.
                Text(
                    text = stringResource(R.string.legal_accepted_on, acceptedVersion),
                    color = MaterialTheme.colorScheme.labelSecondary,
                    style = MaterialTheme.typography.bodySmall,
                    modifier = Modifier.padding(horizontal = 4.dp),
                )
            }
        }
    }
}
