/*
 * Gives the signed-in Supabase user's id, either as nullable or by throwing when no session
 * exists.
 */
package com.garsavik.kotlin.data.backend.supabase.auth

import io.github.jan.supabase.SupabaseClient
import io.github.jan.supabase.auth.auth
import javax.inject.Inject
import javax.inject.Singleton

/** Reads the signed-in user id from the Supabase session. */
@Singleton
class SupabaseCurrentUser @Inject constructor(
    private val supabaseClient: SupabaseClient,
) {
    fun idOrNull(): String? = supabaseClient.auth.currentUserOrNull()?.id

    /**
     * deleteAccount relies on this throw to stop before any write.
     */
    fun requireId(): String = idOrNull() ?: throw SupabaseNotSignedInException()
}
