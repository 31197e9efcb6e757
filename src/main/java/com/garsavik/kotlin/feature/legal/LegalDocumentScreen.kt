/*
 * Shows one legal document full-screen. LegalDocumentRoute looks the document up by id with
 * legalDocumentFor and passes it, with the back action, to LegalDocumentScreen. That screen
 * renders the intro, each section's title and body in list order, a last-updated line built from
 * LEGAL_VERSION, and an online link only when the document's URL is not blank. All text comes from
 * string resources referenced by the document, so the screen holds no copy of its own.
 */
package com.garsavik.kotlin.feature.legal

import androidx.compose.foundation.background
import androidx.compose.foundation.layout.Arrangement
import androidx.compose.foundation.layout.Column
import androidx.compose.foundation.layout.fillMaxSize
import androidx.compose.foundation.layout.padding
import androidx.compose.foundation.rememberScrollState
import androidx.compose.foundation.verticalScroll
import androidx.compose.material3.MaterialTheme
import androidx.compose.material3.Text
import androidx.compose.material3.TextButton
import androidx.compose.runtime.Composable
import androidx.compose.ui.Modifier
import androidx.compose.ui.platform.LocalUriHandler
import androidx.compose.ui.res.stringResource
import androidx.compose.ui.text.font.FontWeight
import androidx.compose.ui.unit.dp
import com.garsavik.kotlin.R
import com.garsavik.kotlin.core.legal.LEGAL_VERSION
import com.garsavik.kotlin.core.legal.LegalDocId
import com.garsavik.kotlin.core.legal.LegalDocument
import com.garsavik.kotlin.core.legal.legalDocumentFor
import com.garsavik.kotlin.core.ui.components.DetailScaffold
import com.garsavik.kotlin.core.ui.theme.groupedBackground
import com.garsavik.kotlin.core.ui.theme.labelSecondary

/** Entry from navigation; resolves [docId] to its document. */
@Composable
fun LegalDocumentRoute(
    docId: LegalDocId,
    onBack: () -> Unit,
    modifier: Modifier = Modifier,
) {
    // The lookup runs on every composition of the route; the screen receives the resolved
    // document, never the id.
    LegalDocumentScreen(
        document = legalDocumentFor(docId),
        onDismiss = onBack,
        modifier = modifier,
    )
}

/**
 * One legal document in full: intro, each section, the version date and, when the document has
 * one, a link to its online copy. [onDismiss] is the back action, whether the screen was opened
 * from the consent gate or from the legal index.
 */
@Composable
fun LegalDocumentScreen(
    document: LegalDocument,
    onDismiss: () -> Unit,
    modifier: Modifier = Modifier,
) {
    // Read here in composable scope because the TextButton's onClick lambda is not composable and
    // cannot read composition locals.
    val uriHandler = LocalUriHandler.current
    // The title comes from the document's own string resource, and the scaffold's back action is
    // the same as dismissing.
    DetailScaffold(
        title = stringResource(document.titleResId),
        onBack = onDismiss,
        modifier = modifier,
    ) { padding ->
        Column(
            modifier = Modifier
                .fillMaxSize()
                .background(MaterialTheme.colorScheme.groupedBackground)
                .padding(padding)
                .verticalScroll(rememberScrollState())
                .padding(horizontal = 20.dp, vertical = 20.dp),
            verticalArrangement = Arrangement.spacedBy(18.dp),
        ) {
            Text(
                text = stringResource(document.introResId),
                style = MaterialTheme.typography.bodyLarge,
            )
            // Each section is a title and body pair in a tighter 6dp column, while sections sit
            // 18dp apart from each other and from the intro.
            document.sections.forEach { section ->
                Column(verticalArrangement = Arrangement.spacedBy(6.dp)) {
                    Text(
                        text = stringResource(section.titleResId),
                        style = MaterialTheme.typography.titleMedium,
                        fontWeight = FontWeight.SemiBold,
                    )
                    Text(
                        text = stringResource(section.bodyResId),
                        style = MaterialTheme.typography.bodyMedium,
                    )
                }
            }
            // LEGAL_VERSION fills the format argument of legal_last_updated, so every document
            // shows the same version.
            Text(
                text = stringResource(R.string.legal_last_updated, LEGAL_VERSION),
                color = MaterialTheme.colorScheme.labelSecondary,
                style = MaterialTheme.typography.bodySmall,
            )
            // Every document's url is empty unless configured, and then no link is offered.
            if (document.onlineUrl.isNotBlank()) {
                // The click opens the URL through the handler captured at the top of the screen.
                TextButton(onClick = { uriHandler.openUri(document.onlineUrl) }) {
                    Text(stringResource(R.string.legal_view_online))
                }
            }
        }
    }
}
