/*
 * Serializable singleton with no fields, so it can be encoded and decoded as a value.
 */
package com.garsavik.kotlin.feature.component

import kotlinx.serialization.Serializable

@Serializable
data object ComponentHome
