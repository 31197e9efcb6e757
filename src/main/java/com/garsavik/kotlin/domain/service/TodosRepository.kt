package com.garsavik.kotlin.domain.service

import com.garsavik.kotlin.core.result.AppResult
import com.garsavik.kotlin.domain.model.Todo

/**
 * The seam the todo domain depends on.
 *
 * An interface so a component injects the contract, never a concrete backend
 * type, which lets the todo surface be written and tested with a fake backend.
 */
interface TodosRepository {
  /** All of the user's todos. */
  suspend fun fetchAll(): AppResult<List<Todo>>

  /**
   * Add a todo with [title], given the caller's already-loaded [currentItems].
   */
  suspend fun add(
    title: String,
    currentItems: List<Todo>,
  ): AppResult<Todo>

  /** Set the [completed] flag of a todo. */
  suspend fun setCompleted(
    id: String,
    completed: Boolean,
  ): AppResult<Todo>

  /** Rename a todo. */
  suspend fun update(
    id: String,
    title: String,
  ): AppResult<Todo>

  /** Remove a todo. */
  suspend fun delete(id: String): AppResult<Unit>

  /**
   * Remove the completed todos among [items].
   */
  suspend fun clearCompleted(items: List<Todo>): AppResult<Unit>

  /**
   * Persist the order of [items] and return the resulting list.
   */
  suspend fun reorder(items: List<Todo>): AppResult<List<Todo>>
}
