/*
 * Describes an uploaded file; only its path is required.
 */
package com.garsavik.kotlin.domain.model

data class UploadedFile(
    val path: String,
    val url: String? = null,
    val contentType: String? = null,
    val sizeBytes: Long? = null,
)
