package com.garsavik.kotlin.feature.guide

import androidx.compose.ui.graphics.Color
import androidx.compose.ui.graphics.vector.ImageVector
import com.garsavik.kotlin.core.ui.components.DocSection

/**
 * A single bundled guide.
 *
 * The intro and every section title and body are normalized with [asGuideParagraph].
 */
class GuideDocument(
    val id: GuideDocumentId,
    val title: String,
    val subtitle: String,
    intro: String,
    sections: List<DocSection>,
    val icon: ImageVector,
    val iconColor: Color,
) {
    /**
     * In an initializer the constructor parameter shadows the property, so this normalizes the
     * caller's raw text and the raw form is not kept.
     */
    val intro: String = asGuideParagraph(intro)
    /**
     * Builds new DocSection instances, so the caller's list is not retained; an empty list gives
     * no sections.
     */
    val sections: List<DocSection> = sections.map { section ->
        DocSection(
            title = asGuideParagraph(section.title),
            body = asGuideParagraph(section.body),
        )
    }
}
