/*
 * Turns a per-item key function into a lookup by list index; an index outside the list throws.
 */
package com.garsavik.kotlin.feature.todos

private class ItemsKeyLookup<T : Any>(
    private val key: (T) -> Any,
    private val items: List<T>,
) : (Int) -> Any {
    override fun invoke(index: Int): Any = key(items[index])
}
