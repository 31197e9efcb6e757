package com.garsavik.kotlin.core.legal

/**
 * Identifies which legal document a route or sheet is rendering. The string
 * [tag] is its stable textual form; unknown tags resolve to [Terms].
 */
enum class LegalDocId(val tag: String) {
    Terms("terms"),
    Privacy("privacy"),
    Eula("eula"),
    ;

    companion object {
        /**
         * Matching is exact and case-sensitive. Any other tag falls back to Terms.
         */
        fun fromTag(tag: String): LegalDocId =
            entries.firstOrNull { it.tag == tag } ?: Terms
    }
}
