/*
 * Adapts a per-item content-type function into an index-based lookup that reads the item from the
 * given list on each call.
 */
package com.garsavik.kotlin.feature.todos

private class ItemsContentTypeLookup<T : Any>(
    private val contentType: (T) -> Any?,
    private val items: List<T>,
) : (Int) -> Any? {
    override fun invoke(index: Int): Any? = contentType(items[index])
}
