package com.garsavik.kotlin.data.backend.soarapi.repository

import kotlinx.serialization.Serializable

/**
 * deleted is how many completed todos the server removed.
 */
@Serializable
internal data class ClearCompletedResponse(
    val deleted: Int,
)
