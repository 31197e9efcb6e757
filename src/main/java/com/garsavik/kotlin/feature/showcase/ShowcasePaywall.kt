/*
 * Serializable singleton with no properties, returned by destination() for the Paywall route.
 */
package com.garsavik.kotlin.feature.showcase

import kotlinx.serialization.Serializable

@Serializable
data object ShowcasePaywall
