package com.garsavik.kotlin.data.backend.soarapi.session

import kotlinx.serialization.Serializable

/**
 * The get-session body; user is null when the server has no session.
 */
@Serializable
internal data class BetterAuthSessionPayload(
    val user: BetterAuthUserPayload? = null,
)
