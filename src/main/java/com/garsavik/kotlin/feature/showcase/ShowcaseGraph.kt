package com.garsavik.kotlin.feature.showcase

import kotlinx.serialization.Serializable

/**
 * Holds no data. Every reference is the same single instance.
 */
@Serializable
internal data object ShowcaseGraph
