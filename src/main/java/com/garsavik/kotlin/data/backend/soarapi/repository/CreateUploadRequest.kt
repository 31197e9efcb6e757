/*
 * Serializable description of a file: content type, an Int size and a filename, all required.
 */
package com.garsavik.kotlin.data.backend.soarapi.repository

import kotlinx.serialization.Serializable

@Serializable
data class CreateUploadRequest(
    val contentType: String,
    val size: Int,
    val filename: String,
)
