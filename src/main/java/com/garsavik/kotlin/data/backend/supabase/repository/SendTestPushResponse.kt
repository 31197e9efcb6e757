/*
 * Decodes a serialized reply carrying sent and failed counts.
 */
package com.garsavik.kotlin.data.backend.supabase.repository

import kotlinx.serialization.Serializable

/**
 * Fields absent from the input default to zero.
 */
@Serializable
data class SendTestPushResponse(
    val sent: Int = 0,
    val failed: Int = 0
)
