package com.garsavik.kotlin.data.backend.supabase.auth

import com.garsavik.kotlin.domain.model.AppSession
import com.garsavik.kotlin.domain.model.AppUser
import com.garsavik.kotlin.domain.model.UserID
import io.github.jan.supabase.auth.status.SessionStatus
import io.github.jan.supabase.auth.user.UserInfo
import kotlinx.serialization.json.JsonObject
import kotlinx.serialization.json.JsonPrimitive
import kotlinx.serialization.json.contentOrNull

/**
 * Mapping from the raw Supabase auth [SessionStatus] to the app's domain-owned
 * [AppSession]/[AppUser].
 */

/** Maps the SDK's [UserInfo] to the domain [AppUser]. */
internal fun UserInfo.toAppUser(): AppUser = AppUser(
    id = UserID(id),
    email = email,
    name = userMetadata.stringOrNull(SupabaseUserMetadata.FullName),
    image = userMetadata.stringOrNull(SupabaseUserMetadata.AvatarUrl),
    emailVerified = emailConfirmedAt != null,
)

/** Projects the SDK's session status onto the domain [AppSession], or `null` when signed out. */
internal fun SessionStatus.toAppSession(): AppSession? = when (this) {
    is SessionStatus.Authenticated -> session?.user?.toAppUser()?.let(::AppSession)
    else -> null
}

/**
 * Yields null for a null object, a missing key, an object or array value, JSON null, or text that
 * is blank after trimming. Other values come back trimmed, so " Jo " gives "Jo" and the number 42
 * gives "42".
 */
private fun JsonObject?.stringOrNull(key: String): String? =
    (this?.get(key) as? JsonPrimitive)?.contentOrNull?.trim()?.takeIf(String::isNotEmpty)
