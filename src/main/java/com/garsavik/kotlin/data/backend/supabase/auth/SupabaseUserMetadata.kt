package com.garsavik.kotlin.data.backend.supabase.auth

/**
 * Typed keys for Supabase user metadata.
 */
object SupabaseUserMetadata {
    /**
     * Same names as the profiles columns cleared when the account is deleted.
     */
    const val FullName = "full_name"
    const val AvatarUrl = "avatar_url"
}
