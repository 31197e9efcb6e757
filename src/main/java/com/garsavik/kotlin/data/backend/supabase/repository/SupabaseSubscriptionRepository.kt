/*
 * Reads the signed-in user's row from the Supabase "subscriptions" table and maps it to a domain
 * snapshot, with the outcome wrapped in AppResult. The table handle is built once for this
 * injected singleton, and each fetch asks the current-user source for an id before it queries.
 */
package com.garsavik.kotlin.data.backend.supabase.repository

import com.garsavik.kotlin.core.result.AppResult
import com.garsavik.kotlin.data.backend.supabase.auth.SupabaseCurrentUser
import com.garsavik.kotlin.data.backend.supabase.dto.SubscriptionRow
import com.garsavik.kotlin.data.backend.supabase.toSupabaseAppError
import com.garsavik.kotlin.domain.model.SubscriptionSnapshot
import com.garsavik.kotlin.domain.service.SubscriptionRepository
import io.github.jan.supabase.SupabaseClient
import io.github.jan.supabase.postgrest.postgrest
import java.util.concurrent.CancellationException
import javax.inject.Inject
import javax.inject.Singleton

@Singleton
class SupabaseSubscriptionRepository @Inject constructor(
    supabaseClient: SupabaseClient,
    private val currentUser: SupabaseCurrentUser,
) : SubscriptionRepository {
    private val table = supabaseClient.postgrest[TABLE]

    override suspend fun fetch(): AppResult<SubscriptionSnapshot?> {
        return try {
            // With no signed-in user this returns success holding null, the same result as a user
            // who has no row.
            val userId = currentUser.idOrNull() ?: return AppResult.Success(null)
            val row = table
                .select {
                    filter { eq("user_id", userId) }
                    // At most one row is fetched, and no ordering is set.
                    limit(1)
                }
                .decodeList<SubscriptionRow>()
                .firstOrNull()

            AppResult.Success(row?.toDomain())
        } catch (cancelled: CancellationException) {
            // Cancellation is rethrown so the catch-all below does not turn it into a Failure.
            throw cancelled
        } catch (failure: Throwable) {
            AppResult.Failure(failure.toSupabaseAppError())
        }
    }

    private companion object {
        const val TABLE = "subscriptions"
        const val USER_ID = "user_id"
    }
}
