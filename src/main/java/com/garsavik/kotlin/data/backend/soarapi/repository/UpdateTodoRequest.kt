/*
 * Serializable update body where title and completed both default to null.
 */
package com.garsavik.kotlin.data.backend.soarapi.repository

import kotlinx.serialization.Serializable

@Serializable
internal data class UpdateTodoRequest(
    val title: String? = null,
    val completed: Boolean? = null,
)
