/*
 * Serializable wrapper for a single string id; kotlinx decoding fails when the id is missing.
 */
package com.garsavik.kotlin.data.backend.soarapi.repository

import kotlinx.serialization.Serializable

@Serializable
data class DeletedTodoResponse(
    val id: String,
)
