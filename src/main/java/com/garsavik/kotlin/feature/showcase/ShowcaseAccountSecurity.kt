/*
 * Serializable type-safe route key for the account security destination.
 */
package com.garsavik.kotlin.feature.showcase

import kotlinx.serialization.Serializable

@Serializable
internal data object ShowcaseAccountSecurity
