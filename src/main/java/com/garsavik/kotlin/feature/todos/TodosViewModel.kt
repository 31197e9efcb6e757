package com.garsavik.kotlin.feature.todos

import androidx.lifecycle.ViewModel
import androidx.lifecycle.viewModelScope
import com.garsavik.kotlin.core.auth.SessionController
import com.garsavik.kotlin.core.result.AppResult
import com.garsavik.kotlin.domain.model.Todo
import com.garsavik.kotlin.domain.model.UserID
import com.garsavik.kotlin.domain.model.sortTodos
import com.garsavik.kotlin.domain.service.TodosRepository
import dagger.hilt.android.lifecycle.HiltViewModel
import javax.inject.Inject
import kotlinx.coroutines.Job
import kotlinx.coroutines.flow.MutableStateFlow
import kotlinx.coroutines.flow.StateFlow
import kotlinx.coroutines.flow.asStateFlow
import kotlinx.coroutines.flow.update
import kotlinx.coroutines.launch

@HiltViewModel
class TodosViewModel @Inject constructor(
    private val sessionController: SessionController,
    private val todosRepository: TodosRepository,
) : ViewModel() {

    private val _uiState = MutableStateFlow(TodosUiState())
    val uiState: StateFlow<TodosUiState> = _uiState.asStateFlow()

    /**
     * Last user id seen from the session, so repeated emissions for the same user do not start a
     * new fetch.
     */
    private var currentUserId: UserID? = null
    /**
     * Handle to the in-flight fetch, kept so a newer load can cancel an older one.
     */
    private var loadJob: Job? = null

    init {
        // Drive the signed-in flag and list load off the session itself.
        viewModelScope.launch {
            sessionController.currentUser.collect { user ->
                val id = user?.id
                // Only an actual change of user, including sign-in or sign-out, reloads; the
                // signed-in flag below is still refreshed on every emission.
                if (id != currentUserId) {
                    currentUserId = id
                    loadTodos()
                }
                _uiState.update { it.copy(isSignedIn = id != null) }
            }
        }
    }

    fun onNewTitleChange(value: String) = _uiState.update { it.copy(newTitle = value) }
    fun setFilter(filter: TodosFilter) = _uiState.update { it.copy(filter = filter) }

    fun add() {
        val state = _uiState.value
        val title = state.newTitle.trim()
        if (title.isEmpty()) return
        viewModelScope.launch {
            // The items are read from the snapshot taken when add was called, not from state at
            // completion time.
            when (val r = todosRepository.add(title, state.items)) {
                is AppResult.Success ->
                    _uiState.update { it.copy(newTitle = "", items = upsert(it.items, r.data), errorMessage = null) }
                is AppResult.Failure -> _uiState.update { it.copy(errorMessage = r.error.message) }
            }
        }
    }

    fun toggle(item: Todo) {
        viewModelScope.launch {
            when (val r = todosRepository.setCompleted(item.id, !item.completed)) {
                is AppResult.Success ->
                    _uiState.update { it.copy(items = upsert(it.items, r.data)) }
                is AppResult.Failure -> _uiState.update { it.copy(errorMessage = r.error.message) }
            }
        }
    }

    fun startEdit(item: Todo) =
        _uiState.update { it.copy(editingId = item.id, editingTitle = item.title) }

    fun onEditingTitleChange(value: String) = _uiState.update { it.copy(editingTitle = value) }

    fun cancelEdit() = _uiState.update { it.copy(editingId = null, editingTitle = "") }

    fun saveEdit() {
        val state = _uiState.value
        // Saving does nothing unless startEdit has opened an edit that has not since been
        // cancelled or saved.
        val id = state.editingId ?: return
        val title = state.editingTitle.trim()
        if (title.isEmpty()) return
        viewModelScope.launch {
            when (val r = todosRepository.update(id, title)) {
                is AppResult.Success -> _uiState.update {
                    it.copy(items = upsert(it.items, r.data), editingId = null, editingTitle = "", errorMessage = null)
                }
                is AppResult.Failure -> _uiState.update { it.copy(errorMessage = r.error.message) }
            }
        }
    }

    fun delete(id: String) {
        viewModelScope.launch {
            when (val r = todosRepository.delete(id)) {
                is AppResult.Success ->
                    _uiState.update { it.copy(items = it.items.filter { todo -> todo.id != id }) }
                is AppResult.Failure -> _uiState.update { it.copy(errorMessage = r.error.message) }
            }
        }
    }

    fun moveUp(id: String) = move(id, -1)
    fun moveDown(id: String) = move(id, 1)

    fun consumeError() = _uiState.update { it.copy(errorMessage = null) }

    private fun move(id: String, delta: Int) {
        val list = _uiState.value.items
        val from = list.indexOfFirst { it.id == id }
        if (from == -1) return
        val to = from + delta
        if (to < 0 || to >= list.size) return
        val reordered = list.toMutableList()
        // Removing and reinserting shifts the item by one place; for [a, b, c], moveDown of a
        // gives from 0 and to 1, which yields [b, a, c], while moveUp of a gives to -1 and returns
        // early above.
        reordered.add(to, reordered.removeAt(from))

        // Optimistic UI, then persist; roll back on failure.
        val previous = list
        // Each item's sortOrder is renumbered to its new index, so the example becomes b=0, a=1,
        // c=2 on screen before the repository answers.
        _uiState.update { st -> st.copy(items = reordered.mapIndexed { i, t -> t.copy(sortOrder = i) }) }
        viewModelScope.launch {
            when (val r = todosRepository.reorder(reordered)) {
                is AppResult.Failure -> _uiState.update { it.copy(items = previous, errorMessage = r.error.message) }
                is AppResult.Success -> Unit
            }
        }
    }

    private fun upsert(items: List<Todo>, updated: Todo): List<Todo> =
        sortTodos(items.filter { it.id != updated.id } + updated)

    fun refresh() {
        // Guests have nothing to reload, so refresh does nothing for them.
        if (currentUserId != null) {
            loadTodos()
        }
    }

    private fun loadTodos() {
        // Cancelling first stops an older, slower fetch from overwriting the list after the user
        // has changed.
        loadJob?.cancel()
        val userId = currentUserId
        if (userId == null) {
            // Guest: nothing to show.
            _uiState.update { it.copy(items = emptyList(), isLoading = false, errorMessage = null) }
            return
        }
        _uiState.update { it.copy(isLoading = true, errorMessage = null) }
        loadJob = viewModelScope.launch {
            when (val result = todosRepository.fetchAll()) {
                is AppResult.Success ->
                    _uiState.update { it.copy(items = result.data, isLoading = false, errorMessage = null) }
                is AppResult.Failure ->
                    _uiState.update { it.copy(isLoading = false, errorMessage = result.error.message) }
            }
        }
    }
}
