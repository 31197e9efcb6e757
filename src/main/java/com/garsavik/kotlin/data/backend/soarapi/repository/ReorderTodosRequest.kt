package com.garsavik.kotlin.data.backend.soarapi.repository

import kotlinx.serialization.Serializable

@Serializable
internal data class ReorderTodosRequest(
  val orderedIds: List<String>,
)
