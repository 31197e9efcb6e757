package com.garsavik.kotlin.data.backend.soarapi.repository

import kotlinx.serialization.Serializable

/**
 * Items arrive under an "items" key, not as a bare JSON array.
 */
@Serializable
internal data class TodoListResponse(val items: List<TodoDto>)
