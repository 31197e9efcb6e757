package com.garsavik.kotlin.data.backend.supabase

import com.garsavik.kotlin.core.result.AppResult
import com.garsavik.kotlin.data.backend.supabase.auth.SupabaseAccountService
import com.garsavik.kotlin.data.backend.supabase.auth.SupabaseCurrentUser
import com.garsavik.kotlin.data.backend.supabase.repository.SupabaseDeviceTokenRepository
import com.garsavik.kotlin.data.backend.supabase.repository.SupabaseProfileRepository
import com.garsavik.kotlin.data.backend.supabase.repository.SupabaseSubscriptionRepository
import com.garsavik.kotlin.data.backend.supabase.repository.SupabaseTestPushService
import com.garsavik.kotlin.data.backend.supabase.repository.SupabaseTodosRepository
import com.garsavik.kotlin.data.backend.supabase.repository.SupabaseUploadsRepository
import com.garsavik.kotlin.domain.model.ProfileDraft
import com.garsavik.kotlin.domain.model.SubscriptionStatus
import com.garsavik.kotlin.domain.model.Todo
import com.garsavik.kotlin.domain.model.UploadProgress
import com.garsavik.kotlin.feature.ShellStandIn
import io.github.jan.supabase.exceptions.RestException
import java.time.Instant
import kotlinx.coroutines.flow.toList
import kotlinx.coroutines.runBlocking
import kotlinx.serialization.json.JsonNull
import kotlinx.serialization.json.buildJsonObject
import kotlinx.serialization.json.put
import org.junit.Assert.assertArrayEquals
import org.junit.Assert.assertEquals
import org.junit.Assert.assertFalse
import org.junit.Assert.assertNull
import org.junit.Assert.assertTrue
import org.junit.Assert.fail
import org.junit.Rule
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner
import org.robolectric.annotation.Config

/** The app's Supabase repositories through supabase-kt against the Supabase stand-in. */
// Under Robolectric so OkHttp picks its platform inside the sandbox, as the app's other tests do.
@RunWith(RobolectricTestRunner::class)
@Config(application = android.app.Application::class)
class SupabaseRepositoriesTest {
    @get:Rule val standIn = ShellStandIn()

    private val email = "ann@example.com"
    /**
     * Lazy, so the client is read only once the rule has started and the user id only after the
     * test has signed up; touching userId before signUp fails on !!.
     */
    private val currentUser by lazy { SupabaseCurrentUser(standIn.client) }
    private val userId by lazy { standIn.server.userId(email)!! }

    /**
     * Unwraps a Success or fails the test with the Failure's error, so calls can be chained
     * without casts.
     */
    private fun <T> AppResult<T>.data(): T = when (this) {
        is AppResult.Success -> data
        is AppResult.Failure -> throw AssertionError("Expected success: $error")
    }

    /**
     * Raw rows hold JSON values, and toString on a JSON string keeps its quotes, so trim('"')
     * strips them before comparing with the user id. Profiles are owned through "id" rather than
     * "user_id", hence the owner parameter.
     */
    private fun ownRows(table: String, owner: String = "user_id") = standIn.server.rows(table).filter { it[owner].toString().trim('"') == userId }

    @Test
    fun `todos add, rename, toggle, reorder and delete`() = runBlocking<Unit> {
        standIn.signUp(email)
        val todos = SupabaseTodosRepository(standIn.client, currentUser)
        assertEquals(emptyList<Todo>(), todos.fetchAll().data())

        // The title is trimmed before storing, so "  Buy milk " comes back as "Buy milk".
        val first = todos.add("  Buy milk ", emptyList()).data()
        assertEquals("Buy milk", first.title)
        val second = todos.add("Walk", listOf(first)).data()
        assertEquals(first.sortOrder - 1, second.sortOrder)
        assertEquals(listOf(second.id, first.id), todos.fetchAll().data().map(Todo::id))

        assertEquals("Buy oat milk", todos.update(first.id, "Buy oat milk").data().title)
        assertTrue(todos.setCompleted(first.id, true).data().completed)

        // reorder renumbers the given list from 0 in its order, so first gets 0 and second gets 1,
        // and the fetched list follows that numbering.
        val reordered = todos.reorder(listOf(first, second)).data()
        assertEquals(listOf(0, 1), reordered.map(Todo::sortOrder))
        val fetched = todos.fetchAll().data()
        assertEquals(listOf(first.id to 0, second.id to 1), fetched.map { it.id to it.sortOrder })
        assertEquals(listOf("Buy oat milk" to true, "Walk" to false), fetched.map { it.title to it.completed })

        assertEquals(AppResult.Success(Unit), todos.delete(second.id))
        assertEquals(listOf(first.id), todos.fetchAll().data().map(Todo::id))
        // Updating a deleted id is a Failure rather than a silent no-op.
        assertTrue(todos.update(second.id, "Gone") is AppResult.Failure)
    }

    @Test
    fun `profile update and clear, subscription entitlement`() = runBlocking<Unit> {
        standIn.signUp(email)
        val profiles = SupabaseProfileRepository(standIn.client, currentUser)
        // Sign-up stores the full name in the profile, so fetch returns "Ann Lee" before any
        // update.
        assertEquals("Ann Lee", profiles.fetch().data()!!.name)

        // Only fields set in the draft change: bio and location are written and the name stays;
        // cleaned trims " Oslo " to "Oslo".
        val updated = profiles.update(ProfileDraft(bio = ProfileDraft.Field("Hiker"), location = ProfileDraft.cleaned(" Oslo "))).data()
        assertEquals(listOf("Ann Lee", "Hiker", "Oslo"), listOf(updated.name, updated.bio, updated.location))
        // cleaned turns a blank name into a cleared field, so the name becomes null while bio and
        // location remain.
        val cleared = profiles.update(ProfileDraft(name = ProfileDraft.cleaned("  "))).data()
        assertEquals(listOf(null, "Hiker", "Oslo"), listOf(cleared.name, cleared.bio, cleared.location))
        assertEquals(cleared, profiles.fetch().data())

        val subscriptions = SupabaseSubscriptionRepository(standIn.client, currentUser)
        assertNull(subscriptions.fetch().data())
        // The subscription row is written straight into the server, with a period running from a
        // day before now to a day after, so fetch must report it as active and entitled.
        standIn.server.addSubscription(email, buildJsonObject {
            put("product_id", "pro_monthly")
            put("product_type", "month")
            put("provider", "creem")
            put("status", "active")
            put("period_start", Instant.now().minusSeconds(86_400).toString())
            put("period_end", Instant.now().plusSeconds(86_400).toString())
        })
        val snapshot = subscriptions.fetch().data()!!
        assertEquals(SubscriptionStatus.Active, snapshot.status)
        assertTrue(snapshot.isEntitled)
    }

    @Test
    fun `upload with progress, refused without a session`() = runBlocking<Unit> {
        standIn.signUp(email)
        val uploads = SupabaseUploadsRepository(standIn.client, currentUser)
        // A patterned payload of 300,000 bytes, so a reordered or truncated copy fails
        // assertArrayEquals.
        val bytes = ByteArray(300_000) { (it % 251).toByte() }
        val events = uploads.upload("my photo (1).png", "image/png", bytes).toList()

        val progress = events.filterIsInstance<UploadProgress.Transferring>()
        assertTrue(progress.isNotEmpty())
        // The last progress callback may come before the final chunk is flushed.
        assertTrue(progress.zipWithNext().all { (a, b) -> a.bytesSent <= b.bytesSent })
        // The last reported count must lie between 1 and the full size, not necessarily equal to
        // it.
        assertTrue(progress.last().bytesSent in 1..bytes.size.toLong())
        val file = (events.last() as UploadProgress.Completed).file
        // The stored path is the user id folder, a numeric prefix and the file name with spaces
        // and brackets turned into dashes: "my photo (1).png" becomes "my-photo-1-.png".
        assertTrue(file.path, file.path.matches(Regex("$userId/\\d+-my-photo-1-\\.png")))
        assertEquals("image/png", file.contentType)
        // Reads the object back from the "sample-uploads" bucket to prove the bytes arrived
        // intact.
        assertArrayEquals(bytes, standIn.server.storedObject("sample-uploads", file.path))

        // Made while signed in, sent after signing out: the bucket policy refuses the anonymous write.
        val refused = uploads.upload("late.txt", "text/plain", byteArrayOf(1, 2, 3))
        // Nothing is sent until toList collects the flow, so signing out here makes the request go
        // without a session.
        standIn.auth.signOut()
        try {
            refused.toList()
            fail("Upload without a session was stored")
        } catch (expected: RestException) {
            assertEquals(403, expected.statusCode)
            assertTrue(expected.message!!, "row-level security" in expected.message!!)
        }
    }

    @Test
    fun `device tokens, test push and account deletion`() = runBlocking<Unit> {
        standIn.signUp(email)
        val tokens = SupabaseDeviceTokenRepository(standIn.client, currentUser)
        assertEquals(AppResult.Success(Unit), tokens.register("token-a"))
        // Registering the same token twice still succeeds and leaves a single row, as the two-row
        // check below shows.
        assertEquals(AppResult.Success(Unit), tokens.register("token-a"))
        assertEquals(AppResult.Success(Unit), tokens.register("token-b"))
        assertEquals(listOf("token-a", "token-b"), ownRows("device_tokens").map { it["token"].toString().trim('"') })

        val push = SupabaseTestPushService(standIn.client, currentUser)
        // The test push returns how many devices it reached, one per registered token, and the
        // server records each delivery as token:title.
        assertEquals(AppResult.Success(2), push.sendTestPush("Hello", "Body", null))
        // Sorted, because the order in which pushes are delivered is not asserted.
        assertEquals(listOf("token-a:Hello", "token-b:Hello"), standIn.pushes.sorted())

        assertEquals(AppResult.Success(Unit), tokens.delete("token-a"))
        assertEquals(listOf("token-b"), ownRows("device_tokens").map { it["token"].toString().trim('"') })

        SupabaseTodosRepository(standIn.client, currentUser).add("Keep?", emptyList()).data()
        SupabaseProfileRepository(standIn.client, currentUser).update(ProfileDraft(bio = ProfileDraft.Field("Hiker"))).data()
        assertEquals(AppResult.Success(Unit), SupabaseAccountService(standIn.client, currentUser).deleteAccount())
        standIn.awaitSession { it == null }
        assertEquals(0, ownRows("todos").size)
        assertEquals(0, ownRows("device_tokens").size)
        val profile = ownRows("profiles", owner = "id").single()
        assertTrue(listOf("full_name", "bio", "phone", "location", "avatar_url").all { profile[it] == JsonNull })

        // With no session, register fails with "not_signed_in", and no token-c row is written.
        val signedOut = tokens.register("token-c") as AppResult.Failure
        assertEquals("not_signed_in", signedOut.error.code)
        assertFalse(ownRows("device_tokens").any { it["token"].toString() == "\"token-c\"" })
    }
}
