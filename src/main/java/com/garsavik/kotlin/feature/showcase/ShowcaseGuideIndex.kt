/*
 * Serializable type-safe route key for the guide index destination.
 */
package com.garsavik.kotlin.feature.showcase

import kotlinx.serialization.Serializable

@Serializable
internal data object ShowcaseGuideIndex
