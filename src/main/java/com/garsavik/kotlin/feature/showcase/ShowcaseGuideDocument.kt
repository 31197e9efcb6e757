/*
 * Route key carrying a guide document's tag as a string argument.
 */
package com.garsavik.kotlin.feature.showcase

import kotlinx.serialization.Serializable

@Serializable
internal data class ShowcaseGuideDocument(val id: String)
