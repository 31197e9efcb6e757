package com.garsavik.kotlin.data.backend.supabase.dto

import com.garsavik.kotlin.domain.model.Todo
import kotlinx.serialization.SerialName
import kotlinx.serialization.Serializable

/** Wire shape of a todo row. */
@Serializable
internal data class TodoRow(
    val id: String,
    val title: String,
    val completed: Boolean = false,
    @SerialName("sort_order") val sortOrder: Int = 0,
    @SerialName("created_at") val createdAt: String = "",
) {
    /**
     * Fields missing from the row reach the domain model as their defaults: false, 0 and an empty
     * createdAt.
     */
    fun toDomain(): Todo = Todo(
        id = id,
        title = title,
        completed = completed,
        sortOrder = sortOrder,
        createdAt = createdAt,
    )
}
