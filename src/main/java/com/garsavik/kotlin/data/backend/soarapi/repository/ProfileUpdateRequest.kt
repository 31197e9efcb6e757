/*
 * Wraps a ProfileDraft so ProfileUpdateRequestSerializer, not generated code, encodes it as a
 * partial update.
 */
package com.garsavik.kotlin.data.backend.soarapi.repository

import com.garsavik.kotlin.domain.model.ProfileDraft
import kotlinx.serialization.Serializable

@Serializable(with = ProfileUpdateRequestSerializer::class)
internal data class ProfileUpdateRequest(val draft: ProfileDraft)
