/*
 * A to-do item; sortTodos orders these by sortOrder, then createdAt descending.
 */
package com.garsavik.kotlin.domain.model

data class Todo(
    val id: String,
    val title: String,
    val completed: Boolean = false,
    val sortOrder: Int = 0,
    val createdAt: String = "",
)
