package com.garsavik.kotlin.data.backend.supabase.repository

import com.garsavik.kotlin.core.result.AppResult
import com.garsavik.kotlin.data.backend.supabase.auth.SupabaseCurrentUser
import com.garsavik.kotlin.data.backend.supabase.dto.TodoRow
import com.garsavik.kotlin.data.backend.supabase.toSupabaseAppError
import com.garsavik.kotlin.domain.model.Todo
import com.garsavik.kotlin.domain.model.sortTodos
import com.garsavik.kotlin.domain.service.TodosRepository

import io.github.jan.supabase.SupabaseClient
import io.github.jan.supabase.postgrest.postgrest
import io.github.jan.supabase.postgrest.query.Order

import java.util.concurrent.CancellationException

import javax.inject.Inject
import javax.inject.Singleton

import kotlinx.serialization.json.JsonObjectBuilder
import kotlinx.serialization.json.buildJsonObject
import kotlinx.serialization.json.put

@Singleton
class SupabaseTodosRepository @Inject constructor(
    supabaseClient: SupabaseClient,
    private val currentUser: SupabaseCurrentUser,
) : TodosRepository {
    private val table = supabaseClient.postgrest[TABLE]

    override suspend fun fetchAll(): AppResult<List<Todo>> = result {
        val userId = currentUser.requireId()
        sortTodos(
            table.select {
                // Rows come back by sort_order ascending, ties newest first, and the decoded list
                // still passes through sortTodos.
                filter { eq(USER_ID, userId) }
                order(SORT_ORDER, Order.ASCENDING)
                order(CREATED_AT, Order.DESCENDING)
            }.decodeAs<List<TodoRow>>()
                .map(TodoRow::toDomain),
        )
    }

    override suspend fun add(title: String, currentItems: List<Todo>): AppResult<Todo> = result {
        val userId = currentUser.requireId()
        // New items are placed before the current lowest sort order; an empty list starts at 0.
        val nextSortOrder = currentItems.minOfOrNull(Todo::sortOrder)?.let { it - 1 } ?: 0
        table.insert(
            buildJsonObject {
                put(TITLE, title.trim())
                put(USER_ID, userId)
                put(SORT_ORDER, nextSortOrder)
            },
        ) {
            // Returning the inserted row lets the result carry fields the insert did not send,
            // such as id.
            select()
        }.decodeSingle<TodoRow>().toDomain()
    }

    override suspend fun update(id: String, title: String): AppResult<Todo> = result {
        updateRow(id) { put(TITLE, title.trim()) }
    }

    override suspend fun setCompleted(id: String, completed: Boolean): AppResult<Todo> = result {
        updateRow(id) { put(COMPLETED, completed) }
    }

    override suspend fun delete(id: String): AppResult<Unit> = result {
        table.delete {
            filter {
                eq(ID, id)
            }
        }
    }

    override suspend fun clearCompleted(items: List<Todo>): AppResult<Unit> = result {
        // Only items marked completed in the caller's list are removed, and no request is sent
        // when there are none.
        val completedIds = items.filter(Todo::completed).map(Todo::id)
        if (completedIds.isNotEmpty()) {
            table.delete {
                filter {
                    isIn(ID, completedIds)
                }
            }
        }
    }

    override suspend fun reorder(items: List<Todo>): AppResult<List<Todo>> = result {
        // Each item gets its own sequential update, so a failure partway leaves earlier rows
        // already renumbered while the whole call returns Failure.
        items.forEachIndexed { index, item ->
            table.update(
                buildJsonObject {
                    put(SORT_ORDER, index)
                },
            ) {
                filter {
                    eq(ID, item.id)
                }
            }
        }
        // Mirrors the new positions locally without refetching; items a, b, c become 0, 1, 2.
        items.mapIndexed { index, item -> item.copy(sortOrder = index) }
    }

    private suspend fun updateRow(
        id: String,
        block: JsonObjectBuilder.() -> Unit,
    ): Todo {
        val payload = buildJsonObject(block)
        // The id filter must match a row for decodeSingle to succeed; any decoding error becomes a
        // Failure through result.
        return table.update(payload) {
            filter {
                eq(ID, id)
            }
            select()
        }.decodeSingle<TodoRow>().toDomain()
    }

    private suspend fun <T> result(block: suspend () -> T): AppResult<T> = try {
        AppResult.Success(block())
    } catch (cancellation: CancellationException) {
        throw cancellation
    } catch (error: Throwable) {
        AppResult.Failure(error.toSupabaseAppError())
    }

    private companion object {
        const val TABLE = "todos"
        const val ID = "id"
        const val TITLE = "title"
        const val COMPLETED = "completed"
        const val USER_ID = "user_id"
        const val SORT_ORDER = "sort_order"
        const val CREATED_AT = "created_at"
    }
}
