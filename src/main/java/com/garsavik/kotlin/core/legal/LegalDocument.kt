/*
 * Describes one legal document: its id, string-resource title and intro, online link, and ordered
 * sections.
 */
package com.garsavik.kotlin.core.legal

import androidx.annotation.StringRes

data class LegalDocument(
    val id: LegalDocId,
    @StringRes val titleResId: Int,
    @StringRes val introResId: Int,
    val onlineUrl: String,
    val sections: List<LegalSection>,
)
