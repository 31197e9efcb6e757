package com.garsavik.kotlin.feature.todos

import com.garsavik.kotlin.domain.model.Todo

/** UI state for the Todos feature. */
data class TodosUiState(
    val isSignedIn: Boolean = false,
    val items: List<Todo> = emptyList(),
    val filter: TodosFilter = TodosFilter.All,
    val isLoading: Boolean = false,
    val errorMessage: String? = null,
    val newTitle: String = "",
    val editingId: String? = null,
    val editingTitle: String = "",
) {
    /**
     * Recomputed on each read. All returns items itself; the other filters build a new list in the
     * same order.
     */
    val filteredItems: List<Todo>
        get() = when (filter) {
            TodosFilter.All -> items
            TodosFilter.Active -> items.filter { !it.completed }
            TodosFilter.Completed -> items.filter { it.completed }
        }
}
