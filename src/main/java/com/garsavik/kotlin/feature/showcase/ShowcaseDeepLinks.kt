/*
 * Serializable type-safe route key for the deep links destination.
 */
package com.garsavik.kotlin.feature.showcase

import kotlinx.serialization.Serializable

@Serializable
internal data object ShowcaseDeepLinks
