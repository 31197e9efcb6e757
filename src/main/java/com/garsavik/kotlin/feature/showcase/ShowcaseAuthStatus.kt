/*
 * Serializable type-safe route key for the auth status destination.
 */
package com.garsavik.kotlin.feature.showcase

import kotlinx.serialization.Serializable

@Serializable
internal data object ShowcaseAuthStatus
