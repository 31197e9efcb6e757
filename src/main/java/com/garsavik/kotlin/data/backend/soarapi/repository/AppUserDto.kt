package com.garsavik.kotlin.data.backend.soarapi.repository

import com.garsavik.kotlin.domain.model.Profile
import com.garsavik.kotlin.domain.model.UserID
import kotlinx.serialization.Serializable

/**
 * Only id is required; absent fields decode as null.
 */
@Serializable
internal data class AppUserDto(
    val id: String,
    val name: String? = null,
    val image: String? = null,
    val bio: String? = null,
    val phone: String? = null,
    val location: String? = null,
) {
    /**
     * Each field goes to the Profile field of the same name, id wrapped in UserID; nulls pass through.
     */
    fun toProfile(): Profile =
        Profile(
            id = UserID(id),
            name = name,
            bio = bio,
            phone = phone,
            location = location,
            image = image,
        )
}
