/*
 * Adapts a per-job content-type function into a lookup by list index; an index outside the list
 * throws.
 */
package com.garsavik.kotlin.feature.upload

private class UploadBodyContentTypeLookup(private val items: List<UploadJob>, private val contentType: (UploadJob) -> Any?) :
    (Int) -> Any? {
    override fun invoke(index: Int) = contentType(items[index])
}
