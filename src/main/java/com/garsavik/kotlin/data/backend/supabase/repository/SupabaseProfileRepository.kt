/*
 * Reads and patches the signed-in user's row in the Supabase profiles table and maps rows to
 * domain profiles. Each operation first gets the current user id, filters the table by it, and
 * runs inside the result wrapper, which turns thrown errors into failures.
 */
package com.garsavik.kotlin.data.backend.supabase.repository

import com.garsavik.kotlin.core.result.AppResult
import com.garsavik.kotlin.data.backend.supabase.auth.SupabaseCurrentUser
import com.garsavik.kotlin.data.backend.supabase.dto.ProfileRow
import com.garsavik.kotlin.data.backend.supabase.toSupabaseAppError
import com.garsavik.kotlin.domain.model.Profile
import com.garsavik.kotlin.domain.model.ProfileDraft
import com.garsavik.kotlin.domain.service.ProfileRepository
import io.github.jan.supabase.SupabaseClient
import io.github.jan.supabase.postgrest.postgrest
import io.github.jan.supabase.postgrest.query.Columns
import java.time.Instant
import java.util.concurrent.CancellationException
import javax.inject.Inject
import javax.inject.Singleton
import kotlinx.serialization.json.JsonNull
import kotlinx.serialization.json.JsonObjectBuilder
import kotlinx.serialization.json.buildJsonObject
import kotlinx.serialization.json.put

@Singleton
class SupabaseProfileRepository @Inject constructor(
    supabaseClient: SupabaseClient,
    private val currentUser: SupabaseCurrentUser,
) : ProfileRepository {

    /**
     * The table handle is resolved once, at construction, and shared by both operations.
     */
    private val table = supabaseClient.postgrest[TABLE]

    override suspend fun fetch(): AppResult<Profile?> = result {
        val id = currentUser.requireId()
        table.select(Columns.ALL) {
            filter { eq("id", id) }
            limit(1)
        }.decodeList<ProfileRow>().firstOrNull()?.toDomain()
    }

    override suspend fun update(draft: ProfileDraft): AppResult<Profile> = result {
        val id = currentUser.requireId()
        val patch = buildJsonObject {
            putIfPresent("full_name", draft.name)
            putIfPresent("bio", draft.bio)
            putIfPresent("phone", draft.phone)
            putIfPresent("location", draft.location)
            putIfPresent("avatar_url", draft.image)
            // The timestamp is always sent, so the patch is never empty, even when the draft has
            // no fields.
            put("updated_at", Instant.now().toString())
        }
        table.update(patch) {
            filter { eq("id", id) }
            // Asking for the changed row back lets the update return it. The first call throws
            // when no row matched, and the wrapper turns that into a failure.
            select()
        }.decodeList<ProfileRow>().first().toDomain()
    }

    // An absent field is left untouched; a present field with a null value clears the column.
    private fun JsonObjectBuilder.putIfPresent(column: String, field: ProfileDraft.Field<String?>?) {
        if (field == null) return
        val value = field.value
        if (value == null) {
            put(column, JsonNull)
            return
        }
        put(column, value)
    }

    // Wraps the block's outcome, rethrowing cancellation and translating any other failure.
    private suspend fun <T> result(block: suspend () -> T): AppResult<T> {
        return try {
            AppResult.Success(block())
        } catch (e: CancellationException) {
            throw e
        } catch (e: Throwable) {
            AppResult.Failure(e.toSupabaseAppError())
        }
    }

    private companion object {
        const val TABLE = "profiles"
    }
}
