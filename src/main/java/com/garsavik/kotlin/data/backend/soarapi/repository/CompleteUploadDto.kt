package com.garsavik.kotlin.data.backend.soarapi.repository

import kotlinx.serialization.Serializable

/**
 * Only url is read; it is null when the server gives no URL for the stored object.
 */
@Serializable
internal data class CompleteUploadDto(
    val url: String? = null,
)
