/*
 * A content-type function that ignores its item and always returns null.
 */
package com.garsavik.kotlin.feature.todos

private object ItemsNullContentType : (Any?) -> Any? {
    override fun invoke(item: Any?): Nothing? = null
}
