package com.garsavik.kotlin.feature.todos

import android.app.Application
import com.garsavik.kotlin.feature.ShellStandIn
import com.garsavik.kotlin.feature.awaitMain
import com.garsavik.kotlin.feature.awaitValue
import kotlinx.coroutines.runBlocking
import kotlinx.serialization.json.int
import kotlinx.serialization.json.jsonPrimitive
import org.junit.Assert.assertEquals
import org.junit.Assert.assertNull
import org.junit.Rule
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner
import org.robolectric.annotation.Config

@RunWith(RobolectricTestRunner::class)
@Config(application = Application::class)
class TodosViewModelTest {
    @get:Rule val backend = ShellStandIn()

    /**
     * Each call builds a new view model on the shared session and repository. The call below the
     * move uses this to show that the order was kept by the backend and not only in memory.
     */
    private fun viewModel() = TodosViewModel(backend.session, backend.todos)

    private val TodosUiState.titles get() = items.map { it.title }

    /**
     * Uses first, so it throws if no item has that title, and it picks the earliest item if titles
     * repeat; the tests keep titles unique.
     */
    private fun TodosViewModel.item(title: String) = uiState.value.items.first { it.title == title }

    @Test
    fun listIsAddedOrderedFilteredRenamedAndDeletedThroughTheBackend() {
        val todos = viewModel()
        backend.signUp("ann@example.com")
        // Sign-up happens after the view model is built, so its state must react to the session
        // change by itself.
        todos.uiState.awaitValue { it.isSignedIn && !it.isLoading }

        // A blank title is ignored; new todos go on top.
        todos.onNewTitleChange("   ")
        // Nothing is awaited after the blank add. The loop below still ends with exactly three
        // titles, which shows that the blank title was never added.
        todos.add()
        listOf("first", "second", "third").forEach { title ->
            todos.onNewTitleChange(title)
            todos.add()
            // Waiting for newTitle to be empty as well as for the title to appear means the field
            // was cleared before the next title is typed.
            todos.uiState.awaitValue { state -> title in state.titles && state.newTitle == "" }
        }
        assertEquals(listOf("third", "second", "first"), todos.uiState.value.titles)

        // Moving is kept by the backend: a fresh list comes back in the new order.
        todos.moveDown(todos.item("third").id)
        // moveDown on the item at index 0 swaps it with index 1, so "third" drops below "second"
        // right away, without waiting.
        assertEquals(listOf("second", "third", "first"), todos.uiState.value.titles)
        // Polls until the server rows, sorted by their sort_order integer, give the same order.
        // The !! calls fail the test if a row lacks either column.
        awaitMain { backend.server.rows("todos").sortedBy { it["sort_order"]!!.jsonPrimitive.int }.map { it["title"]!!.jsonPrimitive.content } == listOf("second", "third", "first") }
        viewModel().uiState.awaitValue { it.titles == listOf("second", "third", "first") }

        todos.toggle(todos.item("first"))
        // single throws if two items share the title, so this also checks that toggling did not
        // create a duplicate.
        todos.uiState.awaitValue { state -> state.items.single { it.title == "first" }.completed }
        todos.setFilter(TodosFilter.Active)
        // The filtered list keeps the order of items, which is why the two active titles still
        // read second, third.
        assertEquals(listOf("second", "third"), todos.uiState.value.filteredItems.map { it.title })
        todos.setFilter(TodosFilter.Completed)
        assertEquals(listOf("first"), todos.uiState.value.filteredItems.map { it.title })
        todos.setFilter(TodosFilter.All)

        todos.startEdit(todos.item("second"))
        todos.onEditingTitleChange("  renamed  ")
        todos.saveEdit()
        // The padded title is awaited without its spaces, so saveEdit trims before saving.
        // editingId going back to null shows that edit mode ended.
        todos.uiState.awaitValue { it.editingId == null && "renamed" in it.titles }
        todos.delete(todos.item("third").id)
        todos.uiState.awaitValue { it.titles == listOf("renamed", "first") }
        // Rows are compared as a set, so the order in which the server returns them does not
        // matter. completed is read from the JSON primitive's text.
        assertEquals(
            setOf("renamed" to false, "first" to true),
            backend.server.rows("todos").map { it["title"]!!.jsonPrimitive.content to it["completed"]!!.jsonPrimitive.content.toBoolean() }.toSet(),
        )
    }

    @Test
    fun signedOutListIsEmptyAndAFailedCallShowsItsErrorUntilConsumed() {
        backend.signUp("ann@example.com")
        val todos = viewModel()
        todos.uiState.awaitValue { it.isSignedIn && !it.isLoading }
        todos.onNewTitleChange("kept")
        todos.add()
        todos.uiState.awaitValue { it.titles == listOf("kept") }

        // Signing out goes through the auth client directly, not through the view model, so the
        // state must follow the session change on its own.
        runBlocking { backend.auth.signOut() }
        todos.uiState.awaitValue { !it.isSignedIn && it.items.isEmpty() }
        todos.onNewTitleChange("not saved")
        todos.add()
        // An add while signed out must end in an error state; the row check below shows it never
        // reached the server.
        todos.uiState.awaitValue { it.errorMessage != null }
        todos.consumeError()
        assertNull(todos.uiState.value.errorMessage)
        assertEquals(listOf("kept"), backend.server.rows("todos").map { it["title"]!!.jsonPrimitive.content })
    }
}
