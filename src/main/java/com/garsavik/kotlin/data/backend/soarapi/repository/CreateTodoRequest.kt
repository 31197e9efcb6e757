/*
 * Serializable payload holding only a title; the field is required and has no default.
 */
package com.garsavik.kotlin.data.backend.soarapi.repository

import kotlinx.serialization.Serializable

@Serializable
data class CreateTodoRequest(
    val title: String,
)
