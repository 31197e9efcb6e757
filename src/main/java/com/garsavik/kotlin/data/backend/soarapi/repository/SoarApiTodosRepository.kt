package com.garsavik.kotlin.data.backend.soarapi.repository

import com.garsavik.kotlin.core.result.AppResult
import com.garsavik.kotlin.core.result.AppError
import com.garsavik.kotlin.data.backend.soarapi.http.SoarApiAppRequest
import com.garsavik.kotlin.data.backend.soarapi.http.SoarApiArea
import com.garsavik.kotlin.data.backend.soarapi.http.SoarApiEndpoint
import com.garsavik.kotlin.data.backend.soarapi.http.SoarApiEnvelopeDecoder
import com.garsavik.kotlin.data.backend.soarapi.http.SoarApiHttpClient
import com.garsavik.kotlin.data.backend.soarapi.http.SoarApiRequest
import com.garsavik.kotlin.data.backend.soarapi.http.SoarApiResponse
import com.garsavik.kotlin.data.backend.soarapi.http.SoarApiRetryPolicy
import com.garsavik.kotlin.domain.model.Todo
import com.garsavik.kotlin.domain.model.sortTodos
import com.garsavik.kotlin.domain.service.TodosRepository
import io.ktor.http.HttpMethod
import java.util.concurrent.CancellationException
import javax.inject.Inject
import javax.inject.Singleton
import kotlinx.serialization.json.Json
import kotlinx.serialization.json.JsonElement
import kotlinx.serialization.json.JsonNull
import kotlinx.serialization.json.decodeFromJsonElement

/**
 * Applies transform only on success and returns a failure as is; this type-checks because a
 * Failure can stand for any AppResult<R>.
 */
private fun <T, R> AppResult<T>.map(transform: (T) -> R): AppResult<R> = when (this) {
    is AppResult.Success -> AppResult.Success(transform(data))
    is AppResult.Failure -> this
}

@Singleton
class SoarApiTodosRepository @Inject constructor(
    private val httpClient: SoarApiHttpClient,
) : TodosRepository {
    /**
     * With explicitNulls off, null fields in request bodies are left out, so an UpdateTodoRequest
     * carrying only a title or only completed sends just that field.
     */
    private val json = Json { explicitNulls = false }

    /**
     * Only this read call opts into the Idempotent retry policy; every other request keeps the
     * Never default from request.
     */
    override suspend fun fetchAll(): AppResult<List<Todo>> =
        httpClient.execute(request("todos", retry = SoarApiRetryPolicy.Idempotent))
            .app<TodoListResponse>()
            .map { response -> sortTodos(response.items.map(TodoDto::toDomain)) }

    override suspend fun add(
        title: String,
        currentItems: List<Todo>,
    ): AppResult<Todo> {
        // Titles are trimmed before checking, so "  " counts as empty and "  Buy milk " is sent as
        // "Buy milk".
        val clean = title.trim()
        if (clean.isEmpty()) return invalidTitle()
        return httpClient.execute(
            request(
                path = "todos",
                method = HttpMethod.Post,
                body = json.encodeToString(
                    CreateTodoRequest.serializer(),
                    CreateTodoRequest(title = clean),
                ),
            ),
        )
            .app<TodoDto>()
            .map(TodoDto::toDomain)
    }

    override suspend fun update(
        id: String,
        title: String,
    ): AppResult<Todo> {
        val clean = title.trim()
        if (clean.isEmpty()) return invalidTitle()
        return patch(id, UpdateTodoRequest(title = clean))
    }

    override suspend fun setCompleted(
        id: String,
        completed: Boolean,
    ): AppResult<Todo> = patch(id, UpdateTodoRequest(completed = completed))

    /**
     * The decoded DeletedTodoResponse is discarded; map { } only turns a success into Unit.
     */
    override suspend fun delete(id: String): AppResult<Unit> =
        httpClient.execute(request("todos/$id", method = HttpMethod.Delete))
            .app<DeletedTodoResponse>()
            .map { }

    /**
     * Sends an empty JSON object as the body.
     */
    override suspend fun clearCompleted(items: List<Todo>): AppResult<Unit> =
        httpClient.execute(
            request(
                path = "todos/clear-completed",
                method = HttpMethod.Post,
                body = "{}",
            ),
        )
            .app<ClearCompletedResponse>()
            .map { }

    /**
     * The server receives only the ids, in the order of items; the returned list is taken from the
     * response and sorted again with sortTodos.
     */
    override suspend fun reorder(items: List<Todo>): AppResult<List<Todo>> =
        httpClient.execute(
            request(
                path = "todos/reorder",
                method = HttpMethod.Put,
                body = json.encodeToString(
                    ReorderTodosRequest.serializer(),
                    ReorderTodosRequest(items.map(Todo::id)),
                ),
            ),
        )
            .app<TodoListResponse>()
            .map { response -> sortTodos(response.items.map(TodoDto::toDomain)) }

    private suspend fun patch(
        id: String,
        body: UpdateTodoRequest,
    ): AppResult<Todo> = httpClient.execute(
        request(
            path = "todos/$id",
            method = HttpMethod.Patch,
            body = json.encodeToString(UpdateTodoRequest.serializer(), body),
        ),
    )
        .app<TodoDto>()
        .map(TodoDto::toDomain)

    // Unwraps the app envelope of a 2xx response and decodes its data; other statuses become errors.
    private inline fun <reified T> AppResult<SoarApiResponse>.app(): AppResult<T> = when (this) {
        is AppResult.Failure -> this
        is AppResult.Success -> {
            // A SoarApiResponse is unwrapped only for statuses 200 to 299, so 204 counts as
            // success and 300 does not.
            val response: SoarApiResponse = data
            if (response.statusCode in 200 until 300) {
                when (val decoded = SoarApiEnvelopeDecoder.decodeApp(response)) {
                    is AppResult.Failure -> decoded
                    is AppResult.Success -> try {
                        // A missing data field is decoded as JSON null instead of being skipped.
                        val element: JsonElement = decoded.data ?: JsonNull
                        AppResult.Success(SoarApiAppRequest.json.decodeFromJsonElement<T>(element))
                    } catch (e: CancellationException) {
                        throw e
                    } catch (e: Throwable) {
                        AppResult.Failure(
                            AppError(
                                "We could not read the server response.",
                                e,
                                "serialization_error",
                                response.requestId,
                            ),
                        )
                    }
                }
            } else {
                // For non-2xx statuses the envelope is still decoded, and errorOrFallback turns
                // that result into the AppError carried by the failure.
                AppResult.Failure(SoarApiAppRequest.errorOrFallback(SoarApiEnvelopeDecoder.decodeApp(response)))
            }
        }
    }

    private inline fun <T, R> AppResult<T>.map(transform: (T) -> R): AppResult<R> = when (this) {
        is AppResult.Success -> AppResult.Success(transform(data))
        is AppResult.Failure -> this
    }

    /**
     * Defaults give a GET with no body and no retries; every path is resolved inside the App area.
     */
    private fun request(
        path: String,
        method: HttpMethod = HttpMethod.Get,
        body: String? = null,
        retry: SoarApiRetryPolicy = SoarApiRetryPolicy.Never,
    ): SoarApiRequest = SoarApiRequest(
        endpoint = SoarApiEndpoint(SoarApiArea.App, path),
        method = method,
        body = body,
        retryPolicy = retry,
    )

    /**
     * Returned before any request is made, so blank titles never reach the server.
     */
    private fun invalidTitle(): AppResult.Failure = AppResult.Failure(
        AppError(
            message = "Task title cannot be empty.",
            code = "invalid_request",
        ),
    )
}
