/*
 * Renders a guide document as a detail screen whose body sits behind a premium gate. The route
 * looks up the document by id and hands it to the screen, which places a sectioned document inside
 * a detail scaffold. The title and intro go straight to the sectioned document, while only the
 * sections are wrapped by the gate, which also receives the upgrade callback.
 */
package com.garsavik.kotlin.feature.guide

import androidx.compose.foundation.background
import androidx.compose.foundation.layout.PaddingValues
import androidx.compose.foundation.layout.padding
import androidx.compose.material3.MaterialTheme
import androidx.compose.runtime.Composable
import androidx.compose.ui.Modifier

import com.garsavik.kotlin.core.purchases.PremiumGate
import com.garsavik.kotlin.core.ui.components.DetailScaffold
import com.garsavik.kotlin.core.ui.components.DocumentSections
import com.garsavik.kotlin.core.ui.components.SectionedDocument
import com.garsavik.kotlin.core.ui.theme.groupedBackground

/** Entry from navigation; resolves [documentId] to its document. */
@Composable
fun GuideDocumentRoute(
    documentId: GuideDocumentId,
    onBack: () -> Unit,
    onUpgradeTap: () -> Unit,
    modifier: Modifier = Modifier,
) {
    // The lookup runs directly during composition, so it repeats each time the route recomposes.
    GuideDocumentScreen(
        document = GuideContent.document(documentId),
        onBack = onBack,
        onUpgradeTap = onUpgradeTap,
        modifier = modifier,
    )
}

@Composable
fun GuideDocumentScreen(
    document: GuideDocument,
    onBack: () -> Unit,
    onUpgradeTap: () -> Unit,
    modifier: Modifier = Modifier,
) {
    // The background is applied before the scaffold padding, so it also fills the padded area
    // while the content is inset.
    DetailScaffold(
        title = document.title,
        onBack = onBack,
        modifier = modifier,
    ) { innerPadding: PaddingValues ->
        SectionedDocument(
            title = document.title,
            intro = document.intro,
            emptyList(),
            modifier =
                Modifier
                    .background(MaterialTheme.colorScheme.groupedBackground)
                    .padding(innerPadding),
        ) {
            PremiumGate(
                onUpgradeTap = onUpgradeTap,
                title = document.title,
            ) {
                // Only the sections are gated; the title and intro stay outside the gate.
                DocumentSections(document.sections)
            }
        }
    }
}
