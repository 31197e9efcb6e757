/*
 * Invokes a backend function through the Supabase client to send a test push, and returns the
 * number of pushes it reports as sent. The request carries the title, body and optional url, and
 * the reply's sent count becomes the success value; any error except cancellation becomes an
 * AppResult.Failure.
 */
package com.garsavik.kotlin.data.backend.supabase.repository

import com.garsavik.kotlin.core.result.AppResult
import com.garsavik.kotlin.data.backend.supabase.auth.SupabaseCurrentUser
import com.garsavik.kotlin.data.backend.supabase.toSupabaseAppError
import com.garsavik.kotlin.domain.service.PushCapability
import com.garsavik.kotlin.domain.service.PushTestService
import io.github.jan.supabase.SupabaseClient
import io.github.jan.supabase.functions.functions
import io.ktor.client.call.body
import java.util.concurrent.CancellationException
import javax.inject.Inject
import javax.inject.Singleton

@Singleton
class SupabaseTestPushService @Inject constructor(
    supabaseClient: SupabaseClient,
    private val currentUser: SupabaseCurrentUser,
) : PushTestService {
    private val functions = supabaseClient.functions

    override val capability: PushCapability.Supported = PushCapability.Supported

    override suspend fun sendTestPush(
        title: String,
        body: String,
        url: String?,
    ): AppResult<Int> =
        try {
            // Its return value is ignored, and it runs before the invoke, so if it throws, no
            // function is called and the error becomes a Failure.
            currentUser.requireId()
            val response =
                functions.invoke(
                    function = FUNCTION_NAME,
                    body =
                        SendTestPushRequest(
                            title = title,
                            body = body,
                            url = url,
                        ),
                )
            // Decoding the reply can also throw, and that error lands in the Throwable catch
            // below.
            AppResult.Success(response.body<SendTestPushResponse>().sent)
        } catch (e: CancellationException) {
            // Rethrown so that coroutine cancellation propagates instead of being turned into a
            // Failure by the broader catch.
            throw e
        } catch (e: Throwable) {
            AppResult.Failure(e.toSupabaseAppError())
        }

    private companion object {
        const val FUNCTION_NAME = "send-test-push"
    }
}
