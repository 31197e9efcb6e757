/*
 * Holds the snake_case column names of a profile row as compile-time constants.
 */
package com.garsavik.kotlin.data.backend.supabase.dto

object ProfileColumns {
    const val Id = "id"
    const val FullName = "full_name"
    const val AvatarUrl = "avatar_url"
    const val Bio = "bio"
    const val Location = "location"
    const val Phone = "phone"
    const val UpdatedAt = "updated_at"
}
