package com.garsavik.kotlin.core.legal

import com.garsavik.kotlin.R

/**
 * The version stamp users commit to when accepting. Changing it makes any
 * earlier acceptance no longer count as current.
 */
const val LEGAL_VERSION: String = "2026-04-30"

/**
 * All legal copy lives here as pure data — headings + bodies reference
 * R.string resolved at render time, so localization continues to flow through
 * standard Android resource lookup.
 */
val legalDocuments: List<LegalDocument> = listOf(
    LegalDocument(
        id = LegalDocId.Terms,
        titleResId = R.string.legal_terms_title,
        introResId = R.string.legal_terms_intro,
        onlineUrl = "",
        sections = listOf(
            LegalSection(R.string.legal_terms_s1_title, R.string.legal_terms_s1_body),
            LegalSection(R.string.legal_terms_s2_title, R.string.legal_terms_s2_body),
            LegalSection(R.string.legal_terms_s3_title, R.string.legal_terms_s3_body),
            LegalSection(R.string.legal_terms_s4_title, R.string.legal_terms_s4_body),
            LegalSection(R.string.legal_terms_s5_title, R.string.legal_terms_s5_body),
        ),
    ),
    LegalDocument(
        id = LegalDocId.Privacy,
        titleResId = R.string.legal_privacy_title,
        introResId = R.string.legal_privacy_intro,
        onlineUrl = "",
        sections = listOf(
            LegalSection(R.string.legal_privacy_s1_title, R.string.legal_privacy_s1_body),
            LegalSection(R.string.legal_privacy_s2_title, R.string.legal_privacy_s2_body),
            LegalSection(R.string.legal_privacy_s3_title, R.string.legal_privacy_s3_body),
            LegalSection(R.string.legal_privacy_s4_title, R.string.legal_privacy_s4_body),
            LegalSection(R.string.legal_privacy_s5_title, R.string.legal_privacy_s5_body),
        ),
    ),
    LegalDocument(
        id = LegalDocId.Eula,
        titleResId = R.string.legal_eula_title,
        introResId = R.string.legal_eula_intro,
        onlineUrl = "",
        sections = listOf(
            LegalSection(R.string.legal_eula_s1_title, R.string.legal_eula_s1_body),
            LegalSection(R.string.legal_eula_s2_title, R.string.legal_eula_s2_body),
            LegalSection(R.string.legal_eula_s3_title, R.string.legal_eula_s3_body),
            LegalSection(R.string.legal_eula_s4_title, R.string.legal_eula_s4_body),
        ),
    ),
)

/**
 * Throws NoSuchElementException when no document carries the id, so every LegalDocId entry needs a
 * document in legalDocuments. With duplicate ids the first in list order wins.
 */
fun legalDocumentFor(id: LegalDocId): LegalDocument =
    legalDocuments.first { it.id == id }
