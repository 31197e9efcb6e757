package com.garsavik.kotlin.data.backend.soarapi.repository

import kotlinx.serialization.Serializable

/**
 * Names the uploaded object by the key the presign step handed out.
 */
@Serializable
internal data class CompleteUploadRequest(
    val objectKey: String,
)
