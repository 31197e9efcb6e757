package com.garsavik.kotlin.feature.todos

import androidx.compose.foundation.background
import androidx.compose.foundation.layout.Arrangement
import androidx.compose.foundation.layout.Box
import androidx.compose.foundation.layout.Column
import androidx.compose.foundation.layout.PaddingValues
import androidx.compose.foundation.layout.Row
import androidx.compose.foundation.layout.Spacer
import androidx.compose.foundation.layout.fillMaxSize
import androidx.compose.foundation.layout.fillMaxWidth
import androidx.compose.foundation.layout.padding
import androidx.compose.foundation.layout.size
import androidx.compose.foundation.lazy.LazyColumn
import androidx.compose.foundation.shape.RoundedCornerShape
import androidx.compose.foundation.text.KeyboardActions
import androidx.compose.foundation.text.KeyboardOptions
import androidx.compose.material.icons.Icons
import androidx.compose.material.icons.filled.KeyboardArrowDown
import androidx.compose.material.icons.filled.KeyboardArrowUp
import androidx.compose.material3.Checkbox
import androidx.compose.material3.ExperimentalMaterial3Api
import androidx.compose.material3.FilterChip
import androidx.compose.material3.Icon
import androidx.compose.material3.IconButton
import androidx.compose.material3.MaterialTheme
import androidx.compose.material3.Surface
import androidx.compose.material3.Text
import androidx.compose.runtime.Composable
import androidx.compose.runtime.getValue
import androidx.compose.ui.Alignment
import androidx.compose.ui.Modifier
import androidx.compose.ui.res.stringResource
import androidx.compose.ui.text.input.ImeAction
import androidx.compose.ui.text.style.TextDecoration
import androidx.compose.ui.unit.dp
import androidx.hilt.lifecycle.viewmodel.compose.hiltViewModel
import androidx.lifecycle.compose.collectAsStateWithLifecycle
import com.garsavik.kotlin.R
import com.garsavik.kotlin.core.ui.components.AppButton
import com.garsavik.kotlin.core.ui.components.AppButtonSize
import com.garsavik.kotlin.core.ui.components.AppButtonVariant
import com.garsavik.kotlin.core.ui.components.AppTextField
import com.garsavik.kotlin.core.ui.components.ErrorState
import com.garsavik.kotlin.core.ui.components.LoadingState
import com.garsavik.kotlin.core.ui.theme.groupedBackground
import com.garsavik.kotlin.core.ui.theme.groupedSurface
import com.garsavik.kotlin.core.ui.theme.labelSecondary
import com.garsavik.kotlin.domain.model.Todo

/** The signed-in user's todo list; a guest gets a sign-in prompt instead. */
@Composable
fun TodosRoute(
    onSignInRequired: () -> Unit,
    modifier: Modifier = Modifier,
    viewModel: TodosViewModel = hiltViewModel(),
) {
    // Collection pauses while the lifecycle is below STARTED, so updates are not drawn while the
    // screen is stopped.
    val state by viewModel.uiState.collectAsStateWithLifecycle()

    // Each event maps one to one to a view model method; onSignInRequired is the only callback
    // passed through from the caller.
    TodosScreen(
        state = state,
        onSignInRequired = onSignInRequired,
        onNewTitleChange = viewModel::onNewTitleChange,
        onAdd = viewModel::add,
        onFilterSelected = viewModel::setFilter,
        onToggle = viewModel::toggle,
        onStartEdit = viewModel::startEdit,
        onEditingTitleChange = viewModel::onEditingTitleChange,
        onSaveEdit = viewModel::saveEdit,
        onCancelEdit = viewModel::cancelEdit,
        onDelete = viewModel::delete,
        onMoveUp = viewModel::moveUp,
        onMoveDown = viewModel::moveDown,
        onRetry = viewModel::refresh,
        onDismissError = viewModel::consumeError,
        modifier = modifier,
    )
}

@Composable
fun TodosScreen(
    state: TodosUiState,
    onSignInRequired: () -> Unit,
    onNewTitleChange: (String) -> Unit,
    onAdd: () -> Unit,
    onFilterSelected: (TodosFilter) -> Unit,
    onToggle: (Todo) -> Unit,
    onStartEdit: (Todo) -> Unit,
    onEditingTitleChange: (String) -> Unit,
    onSaveEdit: () -> Unit,
    onCancelEdit: () -> Unit,
    onDelete: (String) -> Unit,
    onMoveUp: (String) -> Unit,
    onMoveDown: (String) -> Unit,
    onRetry: () -> Unit,
    onDismissError: () -> Unit,
    modifier: Modifier = Modifier,
) {
    Box(
        modifier = modifier
            .fillMaxSize()
            .background(MaterialTheme.colorScheme.groupedBackground),
    ) {
        // For a guest only the prompt is composed; return@Box leaves the Box content before the
        // list is built.
        if (!state.isSignedIn) {
            SignedOutContent(onSignInRequired = onSignInRequired)
            return@Box
        }

        val visibleItems = state.filteredItems
        LazyColumn(
            modifier = Modifier.fillMaxSize(),
            contentPadding = PaddingValues(16.dp),
            verticalArrangement = Arrangement.spacedBy(12.dp),
        ) {
            item(key = "add") {
                AddTodoRow(
                    title = state.newTitle,
                    onTitleChange = onNewTitleChange,
                    onAdd = onAdd,
                )
            }
            item(key = "filter") {
                FilterRow(selected = state.filter, onSelected = onFilterSelected)
            }
            // A failed first load has nothing to show, so it gets a retry; any other failure is a
            // dismissible banner above the list.
            val error = state.errorMessage
            // Suppose errorMessage is "x", items is empty and isLoading is false: the list shows
            // ErrorState with retry. With the same error while items exist, or while a load is
            // running, the banner branch runs instead.
            if (error != null && state.items.isEmpty() && !state.isLoading) {
                item(key = "error") {
                    ErrorState(
                        message = error,
                        retryLabel = stringResource(R.string.common_retry),
                        onRetry = onRetry,
                    )
                }
            } else {
                // The banner reuses the "error" key; only one of the two branches runs, so the key
                // is never used twice.
                if (error != null) {
                    item(key = "error") {
                        ErrorBanner(message = error, onDismiss = onDismissError)
                    }
                }
                when {
                    // The loading indicator shows only while no items are held; a reload with
                    // items keeps the list visible.
                    state.isLoading && state.items.isEmpty() -> item(key = "loading") { LoadingState() }
                    visibleItems.isEmpty() -> item(key = "empty") {
                        Text(
                            text = stringResource(
                                when (state.filter) {
                                    TodosFilter.All -> R.string.todos_empty
                                    TodosFilter.Active -> R.string.todos_no_active
                                    TodosFilter.Completed -> R.string.todos_no_completed
                                },
                            ),
                            modifier = Modifier
                                .fillMaxWidth()
                                .padding(vertical = 24.dp),
                            style = MaterialTheme.typography.bodyMedium,
                            color = MaterialTheme.colorScheme.labelSecondary,
                        )
                    }
                    else -> items(count = visibleItems.size, key = { visibleItems[it].id }) { index ->
                        TodosItemContent(
                            index = index,
                            items = visibleItems,
                            state = state,
                            onToggle = onToggle,
                            onStartEdit = onStartEdit,
                            onEditingTitleChange = onEditingTitleChange,
                            onSaveEdit = onSaveEdit,
                            onCancelEdit = onCancelEdit,
                            onDelete = onDelete,
                            onMoveUp = onMoveUp,
                            onMoveDown = onMoveDown,
                        )
                    }
                }
            }
        }
    }
}

/**
 * The prompt is centred: spacedBy with CenterVertically keeps 12dp gaps and centres the whole
 * group vertically. Its button calls onSignInRequired directly.
 */
@Composable
private fun SignedOutContent(onSignInRequired: () -> Unit) {
    Column(
        modifier = Modifier
            .fillMaxSize()
            .padding(24.dp),
        verticalArrangement = Arrangement.spacedBy(12.dp, Alignment.CenterVertically),
        horizontalAlignment = Alignment.CenterHorizontally,
    ) {
        Text(
            text = stringResource(R.string.todos_subtitle),
            style = MaterialTheme.typography.titleMedium,
        )
        Text(
            text = stringResource(R.string.todos_sign_in_hint),
            style = MaterialTheme.typography.bodyMedium,
            color = MaterialTheme.colorScheme.labelSecondary,
        )
        AppButton(onClick = onSignInRequired, content = TodosScreenSlots.signInLambda)
    }
}

@Composable
private fun AddTodoRow(
    title: String,
    onTitleChange: (String) -> Unit,
    onAdd: () -> Unit,
) {
    Row(
        verticalAlignment = Alignment.CenterVertically,
        horizontalArrangement = Arrangement.spacedBy(8.dp),
    ) {
        // The keyboard's Done key calls the same onAdd as the button, but the enabled check below
        // does not apply to it.
        AppTextField(
            value = title,
            onValueChange = onTitleChange,
            modifier = Modifier.weight(1f),
            placeholder = stringResource(R.string.todos_add_placeholder),
            keyboardOptions = KeyboardOptions(imeAction = ImeAction.Done),
            keyboardActions = KeyboardActions(onDone = { onAdd() }),
        )
        // A blank title is ignored by the view model, so the button stays off until there is text.
        AppButton(
            onClick = onAdd,
            enabled = title.isNotBlank(),
            content = TodosScreenSlots.addActionLambda,
        )
    }
}

/**
 * The opt-in covers FilterChip's experimental API marker.
 */
@OptIn(ExperimentalMaterial3Api::class)
@Composable
private fun FilterRow(
    selected: TodosFilter,
    onSelected: (TodosFilter) -> Unit,
) {
    Row(horizontalArrangement = Arrangement.spacedBy(8.dp)) {
        TodosFilter.entries.forEach { filter ->
            FilterChip(
                selected = filter == selected,
                onClick = { onSelected(filter) },
                label = when (filter) {
                    TodosFilter.All -> TodosScreenSlots.filterAllLambda
                    TodosFilter.Active -> TodosScreenSlots.filterActiveLambda
                    TodosFilter.Completed -> TodosScreenSlots.filterCompletedLambda
                },
            )
        }
    }
}

/**
 * Draws a dismissible error strip: the message takes the free width, and a small ghost button
 * reports onDismiss. The banner stays until errorMessage in the state becomes null.
 */
@Composable
private fun ErrorBanner(
    message: String,
    onDismiss: () -> Unit,
) {
    // errorContainer is paired with onErrorContainer as the content colour, which the text and the
    // close button inherit by default.
    Surface(
        modifier = Modifier.fillMaxWidth(),
        shape = RoundedCornerShape(12.dp),
        color = MaterialTheme.colorScheme.errorContainer,
        contentColor = MaterialTheme.colorScheme.onErrorContainer,
    ) {
        Row(
            modifier = Modifier.padding(start = 16.dp, end = 8.dp, top = 8.dp, bottom = 8.dp),
            verticalAlignment = Alignment.CenterVertically,
        ) {
            Text(
                text = message,
                modifier = Modifier.weight(1f),
                style = MaterialTheme.typography.bodyMedium,
            )
            AppButton(
                onClick = onDismiss,
                variant = AppButtonVariant.Ghost,
                size = AppButtonSize.Small,
                content = TodosScreenSlots.closeLambda,
            )
        }
    }
}

/**
 * One todo. While it is being edited the row holds the title field with cancel and save; otherwise
 * the checkbox, the title and the move, edit and delete actions.
 */
@Composable
internal fun TodoRow(
    todo: Todo,
    isEditing: Boolean,
    editingTitle: String,
    canMoveUp: Boolean,
    canMoveDown: Boolean,
    onToggle: () -> Unit,
    onStartEdit: () -> Unit,
    onEditingTitleChange: (String) -> Unit,
    onSaveEdit: () -> Unit,
    onCancelEdit: () -> Unit,
    onDelete: () -> Unit,
    onMoveUp: () -> Unit,
    onMoveDown: () -> Unit,
) {
    // Both modes share one rounded surface; only its content switches on isEditing.
    Surface(
        modifier = Modifier.fillMaxWidth(),
        shape = RoundedCornerShape(12.dp),
        color = MaterialTheme.colorScheme.groupedSurface,
    ) {
        if (isEditing) {
            Column(
                modifier = Modifier.padding(12.dp),
                verticalArrangement = Arrangement.spacedBy(8.dp),
            ) {
                // Done on the keyboard saves, like the save button, but it is not gated by the
                // blank check.
                AppTextField(
                    value = editingTitle,
                    onValueChange = onEditingTitleChange,
                    keyboardOptions = KeyboardOptions(imeAction = ImeAction.Done),
                    keyboardActions = KeyboardActions(onDone = { onSaveEdit() }),
                )
                Row(horizontalArrangement = Arrangement.spacedBy(8.dp)) {
                    // The weighted spacer pushes cancel and save to the end of the row.
                    Spacer(Modifier.weight(1f))
                    AppButton(
                        onClick = onCancelEdit,
                        variant = AppButtonVariant.Ghost,
                        size = AppButtonSize.Small,
                        content = TodosScreenSlots.cancelLambda,
                    )
                    // Save is disabled while the edited title is blank, matching the add row.
                    AppButton(
                        onClick = onSaveEdit,
                        enabled = editingTitle.isNotBlank(),
                        size = AppButtonSize.Small,
                        content = TodosScreenSlots.saveLambda,
                    )
                }
            }
        } else {
            Row(
                modifier = Modifier.padding(horizontal = 4.dp, vertical = 4.dp),
                verticalAlignment = Alignment.CenterVertically,
            ) {
                Checkbox(checked = todo.completed, onCheckedChange = { onToggle() })
                Text(
                    text = todo.title,
                    modifier = Modifier.weight(1f),
                    style = MaterialTheme.typography.bodyLarge,
                    textDecoration = if (todo.completed) TextDecoration.LineThrough else null,
                    color = if (todo.completed) {
                        MaterialTheme.colorScheme.labelSecondary
                    } else {
                        MaterialTheme.colorScheme.onSurface
                    },
                )
                // The move buttons are disabled when the caller passes false for canMoveUp or
                // canMoveDown. Their icons carry spoken labels because the buttons have no text.
                IconButton(onClick = onMoveUp, enabled = canMoveUp) {
                    Icon(Icons.Filled.KeyboardArrowUp, contentDescription = stringResource(R.string.todos_move_up))
                }
                IconButton(onClick = onMoveDown, enabled = canMoveDown) {
                    Icon(Icons.Filled.KeyboardArrowDown, contentDescription = stringResource(R.string.todos_move_down))
                }
                IconButton(onClick = onStartEdit, content = TodosScreenSlots.editIconLambda)
                IconButton(onClick = onDelete, content = TodosScreenSlots.deleteIconLambda)
            }
        }
    }
}
