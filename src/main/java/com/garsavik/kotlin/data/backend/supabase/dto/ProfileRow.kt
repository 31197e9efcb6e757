/*
 * Holds a decoded profile row and turns it into a domain Profile; every field but id defaults to
 * null when its key is missing.
 */
package com.garsavik.kotlin.data.backend.supabase.dto

import com.garsavik.kotlin.domain.model.Profile
import com.garsavik.kotlin.domain.model.UserID
import kotlinx.serialization.SerialName
import kotlinx.serialization.Serializable

/** Wire shape for a profile row. snake_case -> camelCase via @SerialName. */
@Serializable
data class ProfileRow(
    val id: String,
    @SerialName("full_name") val fullName: String? = null,
    val bio: String? = null,
    val phone: String? = null,
    val location: String? = null,
    @SerialName("avatar_url") val avatarUrl: String? = null,
    @SerialName("updated_at") val updatedAt: String? = null,
) {
    /**
     * Fields map one to one; only id is wrapped, in UserID, and updatedAt stays an unparsed
     * string.
     */
    fun toDomain() = Profile(
        id = UserID(id),
        name = fullName,
        bio = bio,
        phone = phone,
        location = location,
        image = avatarUrl,
        updatedAt = updatedAt,
    )
}
