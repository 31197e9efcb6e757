package com.garsavik.kotlin.data.backend.supabase.repository

import kotlinx.serialization.Serializable

/** Request body for sending a test push. */
@Serializable
internal data class SendTestPushRequest(
    val title: String,
    val body: String,
    val url: String? = null,
)
