/*
 * Serializable singleton with no properties, so its encoded form carries no field values.
 */
package com.garsavik.kotlin.feature.showcase

import kotlinx.serialization.Serializable

@Serializable
data object ShowcaseHome
