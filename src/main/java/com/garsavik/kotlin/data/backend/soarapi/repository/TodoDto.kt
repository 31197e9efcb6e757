package com.garsavik.kotlin.data.backend.soarapi.repository

import com.garsavik.kotlin.domain.model.Todo
import kotlinx.serialization.Serializable

@Serializable
internal data class TodoDto(
    val id: String,
    val title: String,
    val completed: Boolean,
    val sortOrder: Int,
    val createdAt: String,
) {
    /**
     * createdAt is passed through as the raw string, without parsing.
     */
    fun toDomain() = Todo(
        id = id,
        title = title,
        completed = completed,
        sortOrder = sortOrder,
        createdAt = createdAt,
    )
}
