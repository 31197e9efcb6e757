package com.garsavik.kotlin.domain.model

fun sortTodos(items: List<Todo>): List<Todo> {
    // Keep the first occurrence of each id
    val seen = mutableSetOf<String>()
    val deduped = items.filter { seen.add(it.id) }

    // Ascending sortOrder; equal orders put the lexicographically greatest createdAt first.
    return deduped.sortedWith(
        compareBy<Todo> { it.sortOrder }
            .thenByDescending { it.createdAt },
    )
}
