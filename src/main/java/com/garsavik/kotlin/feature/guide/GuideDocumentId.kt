package com.garsavik.kotlin.feature.guide

/**
 * Declaration order sets the order of GuideContent.all. Tags must stay unique, because fromTag
 * returns the first match.
 */
enum class GuideDocumentId(val tag: String) {
    Setup("setup"),
    Architecture("architecture"),
    FeatureCatalog("feature-catalog"),
    Deployment("deployment"),
    ;

    companion object {
        /** The guide matching [tag], defaulting to the first guide. */
        fun fromTag(tag: String): GuideDocumentId =
            entries.find { it.tag == tag } ?: Setup
    }
}
