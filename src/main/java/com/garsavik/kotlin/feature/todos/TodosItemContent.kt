package com.garsavik.kotlin.feature.todos

import androidx.compose.foundation.lazy.LazyItemScope
import androidx.compose.runtime.Composable
import com.garsavik.kotlin.domain.model.Todo

@Composable
internal fun LazyItemScope.TodosItemContent(
    index: Int,
    items: List<Todo>,
    state: TodosUiState,
    onToggle: (Todo) -> Unit,
    onStartEdit: (Todo) -> Unit,
    onEditingTitleChange: (String) -> Unit,
    onSaveEdit: () -> Unit,
    onCancelEdit: () -> Unit,
    onDelete: (String) -> Unit,
    onMoveUp: (String) -> Unit,
    onMoveDown: (String) -> Unit,
) {
    val todo = items[index]
    val isEditing = state.editingId == todo.id
    val isAll = state.filter == TodosFilter.All
    val indexInAll = state.items.indexOfFirst { it.id == todo.id }

    // With three items, index 0 can only move down and index 2 can only move up.
    TodoRow(
        todo = todo,
        isEditing = isEditing,
        editingTitle = state.editingTitle,
        canMoveUp = isAll && indexInAll > 0,
        canMoveDown = isAll && indexInAll >= 0 && indexInAll < state.items.size - 1,
        onToggle = { onToggle(todo) },
        onStartEdit = { onStartEdit(todo) },
        onEditingTitleChange = onEditingTitleChange,
        onSaveEdit = onSaveEdit,
        onCancelEdit = onCancelEdit,
        onDelete = { onDelete(todo.id) },
        onMoveUp = { onMoveUp(todo.id) },
        onMoveDown = { onMoveDown(todo.id) },
    )
}
