package com.garsavik.kotlin.data.backend.supabase.auth

import com.garsavik.kotlin.core.result.AppResult
import com.garsavik.kotlin.data.backend.supabase.toSupabaseAppError
import com.garsavik.kotlin.domain.service.AccountService
import io.github.jan.supabase.SupabaseClient
import io.github.jan.supabase.auth.SignOutScope
import io.github.jan.supabase.auth.auth
import io.github.jan.supabase.postgrest.postgrest
import kotlinx.serialization.json.JsonNull
import kotlinx.serialization.json.buildJsonObject
import java.util.concurrent.CancellationException
import javax.inject.Inject
import javax.inject.Singleton

/**
 * Supabase-backed [AccountService]: removes the signed-in user's todos and device tokens,
 * clears the profile fields, then signs out locally.
 */
@Singleton
class SupabaseAccountService @Inject constructor(
    private val supabaseClient: SupabaseClient,
    private val currentUser: SupabaseCurrentUser,
) : AccountService {

    override suspend fun deleteAccount(): AppResult<Unit> = runCatching {
        // If there is no session, requireId throws SupabaseNotSignedInException, so no table is
        // touched and the call returns Failure.
        val userId = currentUser.requireId()
        supabaseClient.postgrest.from("todos").delete { filter { eq("user_id", userId) } }
        supabaseClient.postgrest.from("device_tokens").delete { filter { eq("user_id", userId) } }

        // The profile row is kept and only updated, matched on id rather than user_id; just the
        // five listed fields are set to JSON null.
        supabaseClient.postgrest.from("profiles").update(
            buildJsonObject {
                put("full_name", JsonNull)
                put("bio", JsonNull)
                put("phone", JsonNull)
                put("location", JsonNull)
                put("avatar_url", JsonNull)
            },
        ) { filter { eq("id", userId) } }

        // Sign-out comes after every write, so a failing write leaves the user signed in; LOCAL
        // scope ends only this client's session.
        supabaseClient.auth.signOut(scope = SignOutScope.LOCAL)
    }.fold(
        onSuccess = { AppResult.Success(Unit) },
        onFailure = {
            // Cancellation is propagated rather than reported as a failure.
            if (it is CancellationException) throw it
            AppResult.Failure(it.toSupabaseAppError())
        },
    )
}
