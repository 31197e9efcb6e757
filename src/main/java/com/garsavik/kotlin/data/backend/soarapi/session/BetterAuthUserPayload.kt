package com.garsavik.kotlin.data.backend.soarapi.session

import kotlinx.serialization.Serializable

/**
 * Only id is required; a missing emailVerified reads as false.
 */
@Serializable
internal data class BetterAuthUserPayload(
    val id: String,
    val email: String? = null,
    val name: String? = null,
    val image: String? = null,
    val emailVerified: Boolean = false,
)
