/*
 * Adapts a per-job key function into a lookup by list index.
 */
package com.garsavik.kotlin.feature.upload

private class UploadBodyKeyLookup(private val items: List<UploadJob>, private val key: (UploadJob) -> Any) :
    (Int) -> Any {
    override fun invoke(index: Int) = key(items[index])
}
