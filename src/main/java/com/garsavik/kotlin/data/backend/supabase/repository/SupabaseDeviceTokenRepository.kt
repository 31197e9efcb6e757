/*
 * Saves and removes the signed-in user's Android FCM push tokens in a Supabase Postgrest table.
 * Each operation first looks up the current user id, then runs its table call inside result, so
 * any failure comes back as an AppResult instead of a thrown exception.
 */
package com.garsavik.kotlin.data.backend.supabase.repository

import com.garsavik.kotlin.core.result.AppResult
import com.garsavik.kotlin.data.backend.supabase.auth.SupabaseCurrentUser
import com.garsavik.kotlin.data.backend.supabase.toSupabaseAppError
import com.garsavik.kotlin.domain.service.DeviceTokenRepository
import io.github.jan.supabase.SupabaseClient
import io.github.jan.supabase.postgrest.postgrest
import java.util.concurrent.CancellationException
import javax.inject.Inject
import javax.inject.Singleton
import kotlinx.serialization.json.buildJsonObject
import kotlinx.serialization.json.put

/** Device tokens live in the `device_tokens` table (user_id, token, platform, provider). */
@Singleton
class SupabaseDeviceTokenRepository @Inject constructor(
    supabaseClient: SupabaseClient,
    private val currentUser: SupabaseCurrentUser,
) : DeviceTokenRepository {

    /**
     * The table handle is resolved once at construction and reused by both operations.
     */
    private val table = supabaseClient.postgrest[TABLE]

    override suspend fun register(token: String): AppResult<Unit> = result {
        val userId = currentUser.requireId()
        table.upsert(
            buildJsonObject {
                put(USER_ID, userId)
                put(TOKEN, token)
                put(PLATFORM, ANDROID)
                put(PROVIDER, FCM)
            },
        ) {
            // The user_id and token pair is the conflict key, so registering the same token again
            // updates the existing row rather than adding a second one.
            onConflict = "$USER_ID,$TOKEN"
            defaultToNull = false
        }
    }

    override suspend fun delete(token: String): AppResult<Unit> = result {
        val userId = currentUser.requireId()
        table.delete {
            filter {
                // Matching on both columns limits the delete to this user's row for this token.
                eq(USER_ID, userId)
                eq(TOKEN, token)
            }
        }
    }

    private suspend fun <T> result(block: suspend () -> T): AppResult<T> = try {
        AppResult.Success(block())
    } catch (cancellation: CancellationException) {
        throw cancellation
    } catch (throwable: Throwable) {
        AppResult.Failure(throwable.toSupabaseAppError())
    }

    private companion object {
        const val TABLE = "device_tokens"
        const val USER_ID = "user_id"
        const val TOKEN = "token"
        const val PLATFORM = "platform"
        const val PROVIDER = "provider"
        const val ANDROID = "android"
        const val FCM = "fcm"
    }
}
