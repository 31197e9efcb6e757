/*
 * Upload limits on content type and size, with a content-type check.
 */
package com.garsavik.kotlin.domain.model

data class UploadPolicy(
    val acceptedMimeTypes: Set<String>,
    val maxBytes: Long,
    val supportsUploadHistory: Boolean,
) {
    val maxMegabytes: Int
        get() = (maxBytes / (1024 * 1024)).toInt()

    fun accepts(contentType: String?): Boolean {
        // An empty set accepts any type, even null.
        if (acceptedMimeTypes.isEmpty()) return true
        // "Text/HTML; charset=utf-8" becomes "text/html"; null is rejected.
        val normalized = contentType
            ?.substringBefore(';')
            ?.trim()
            ?.lowercase()
            ?: return false
        return normalized in acceptedMimeTypes
    }
}
