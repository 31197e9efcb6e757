// Stand-in for the SoarApi service used by tests and the start: the /api/app/v1 endpoints and the presigned direct upload.
package stubs.soarapi

import java.time.Instant
import kotlinx.serialization.json.JsonArray
import kotlinx.serialization.json.JsonElement
import kotlinx.serialization.json.JsonNull
import kotlinx.serialization.json.JsonPrimitive
import kotlinx.serialization.json.booleanOrNull
import kotlinx.serialization.json.buildJsonObject
import kotlinx.serialization.json.intOrNull
import kotlinx.serialization.json.put
import kotlinx.serialization.json.putJsonObject

/**
 * Every answer is the envelope `{"success": true, "data": ...}` or `{"success": false, "error": {code, message, requestId}}`.
 * All routes need `Authorization: Bearer <session token>`; a missing or dead token is a 401.
 */
internal class AppApiRoutes(private val state: StandInState) {
    fun handle(request: StandInRequest, path: String): StandInReply = try {
        val session = state.sessionFor(request.bearerToken) ?: throw StandInFailure(401, "unauthorized", "Sign in to continue.")
        val user = state.users.getValue(session.userId)
        val todoId = path.removePrefix("todos/").takeIf { path.startsWith("todos/") && '/' !in it }
        val data: JsonElement = when {
            path == "profile" && request.method == "GET" -> profileJson(user)
            path == "profile" && request.method == "PATCH" -> updateProfile(user, request)
            path == "subscription" && request.method == "GET" -> state.subscriptions[user.id]?.let(::subscriptionJson) ?: JsonNull
            path == "subscription/portal" && request.method == "POST" -> portal(user, request)
            path == "todos" && request.method == "GET" -> todoList(user.id)
            path == "todos" && request.method == "POST" -> addTodo(user.id, request)
            path == "todos/reorder" && request.method == "PUT" -> reorder(user.id, request)
            path == "todos/clear-completed" && request.method == "POST" -> clearCompleted(user.id)
            todoId != null && request.method == "PATCH" -> updateTodo(user.id, SoarApiStandInServer.decodeSegment(todoId), request)
            todoId != null && request.method == "DELETE" -> deleteTodo(user.id, SoarApiStandInServer.decodeSegment(todoId))
            path == "uploads" && request.method == "POST" -> presign(user.id, request)
            path == "uploads/complete" && request.method == "POST" -> completeUpload(user.id, request)
            path == "device-tokens" && request.method == "PUT" -> registerDeviceToken(user.id, request)
            path.startsWith("device-tokens/") && request.method == "DELETE" ->
                deleteDeviceToken(user.id, SoarApiStandInServer.decodeSegment(path.removePrefix("device-tokens/")))
            path == "account" && request.method == "DELETE" -> deleteAccount(user)
            else -> throw StandInFailure(404, "not_found", "Not found.")
        }
        StandInReply.json(200, buildJsonObject {
            put("success", true)
            put("data", data)
        })
    } catch (failure: StandInFailure) {
        StandInReply.json(failure.status, buildJsonObject {
            put("success", false)
            putJsonObject("error") {
                put("code", failure.code)
                put("message", failure.message)
                put("requestId", request.requestId)
            }
        })
    }

    private fun profileJson(user: StandInUser): JsonElement = buildJsonObject {
        put("id", user.id)
        put("email", user.email)
        put("name", user.name)
        put("image", user.image)
        put("bio", user.bio)
        put("phone", user.phone)
        put("location", user.location)
    }

    /** Only the keys present change; a present `null` clears the field. */
    private fun updateProfile(user: StandInUser, request: StandInRequest): JsonElement {
        val body = request.jsonBody(INVALID)
        val values = PROFILE_FIELDS.filter(body::containsKey).associateWith { key ->
            val value = body.getValue(key)
            when {
                value is JsonNull -> null
                value is JsonPrimitive && value.isString -> value.content.trim().ifEmpty { null }
                else -> throw StandInFailure(400, INVALID, "$key must be a string or null.")
            }
        }
        values.forEach { (key, value) ->
            when (key) {
                "name" -> user.name = value
                "image" -> user.image = value
                "bio" -> user.bio = value
                "phone" -> user.phone = value
                "location" -> user.location = value
            }
        }
        user.updatedAt = Instant.now()
        return profileJson(user)
    }

    private fun subscriptionJson(subscription: StandInSubscription): JsonElement = buildJsonObject {
        put("productId", subscription.productId)
        put("productType", subscription.productType)
        put("provider", subscription.provider)
        put("status", subscription.status)
        put("periodEnd", subscription.periodEnd.toString())
        put(
            "isEntitled",
            subscription.status in setOf("active", "trialing") &&
                (subscription.productType == "one_time" || subscription.periodEnd.isAfter(Instant.now())),
        )
    }

    private fun portal(user: StandInUser, request: StandInRequest): JsonElement {
        val subscription = state.subscriptions[user.id]
            ?: throw StandInFailure(404, "subscription_not_found", "There is no subscription to manage.")
        val productId = java.net.URLEncoder.encode(subscription.productId, Charsets.UTF_8)
        return buildJsonObject {
            put("portalUrl", "${request.origin}${SoarApiStandInServer.PORTAL_PATH}?provider=${subscription.provider}&productId=$productId")
        }
    }

    fun portalPage(request: StandInRequest): StandInReply = StandInReply.text(
        200,
        "<html><body><h1>Manage subscription</h1><p>${escape(request.query["productId"] ?: "")} " +
            "(${escape(request.query["provider"] ?: "")})</p></body></html>",
        "text/html; charset=utf-8",
    )

    private fun sortedTodos(userId: String): List<StandInTodo> =
        state.todos[userId].orEmpty().sortedWith(compareBy<StandInTodo> { it.sortOrder }.thenByDescending { it.createdAt })

    private fun todoList(userId: String): JsonElement = buildJsonObject {
        put("items", JsonArray(sortedTodos(userId).map(::todoJson)))
    }

    private fun todoJson(todo: StandInTodo): JsonElement = buildJsonObject {
        put("id", todo.id)
        put("title", todo.title)
        put("completed", todo.completed)
        put("sortOrder", todo.sortOrder)
        put("createdAt", todo.createdAt.toString())
    }

    private fun validTitle(value: JsonElement?): String =
        (value as? JsonPrimitive)?.takeIf { it.isString }?.content?.trim()?.takeIf(String::isNotEmpty)
            ?: throw StandInFailure(400, INVALID, "Task title cannot be empty.")

    /** A new task goes on top: one below the smallest sort order, or 0 for the first. */
    private fun addTodo(userId: String, request: StandInRequest): JsonElement {
        val title = validTitle(request.jsonBody(INVALID)["title"])
        val items = state.todos.getOrPut(userId) { mutableListOf() }
        val todo = StandInTodo(StandInState.newId(), title, false, items.minOfOrNull { it.sortOrder }?.minus(1) ?: 0, Instant.now())
        items += todo
        return todoJson(todo)
    }

    private fun findTodo(userId: String, id: String): StandInTodo =
        state.todos[userId]?.firstOrNull { it.id == id } ?: throw StandInFailure(404, "not_found", "Task not found.")

    private fun updateTodo(userId: String, id: String, request: StandInRequest): JsonElement {
        val body = request.jsonBody(INVALID)
        val todo = findTodo(userId, id)
        val completed = body["completed"]?.let { value ->
            (value as? JsonPrimitive)?.takeIf { !it.isString }?.booleanOrNull ?: throw StandInFailure(400, INVALID, "completed must be true or false.")
        }
        val title = body["title"]?.let(::validTitle)
        if (title == null && completed == null) throw StandInFailure(400, INVALID, "Nothing to update.")
        title?.let { todo.title = it }
        completed?.let { todo.completed = it }
        return todoJson(todo)
    }

    private fun deleteTodo(userId: String, id: String): JsonElement {
        val todo = findTodo(userId, id)
        state.todos.getValue(userId).remove(todo)
        return buildJsonObject { put("id", todo.id) }
    }

    private fun clearCompleted(userId: String): JsonElement {
        val items = state.todos[userId] ?: mutableListOf()
        val before = items.size
        items.removeAll { it.completed }
        return buildJsonObject { put("deleted", before - items.size) }
    }

    /** Listed ids take their list index as sort order; tasks left out follow in their old order. */
    private fun reorder(userId: String, request: StandInRequest): JsonElement {
        val ids = (request.jsonBody(INVALID)["orderedIds"] as? JsonArray)?.map { element ->
            (element as? JsonPrimitive)?.takeIf { it.isString }?.content ?: throw StandInFailure(400, INVALID, "orderedIds must hold ids.")
        } ?: throw StandInFailure(400, INVALID, "orderedIds is required.")
        if (ids.toSet().size != ids.size) throw StandInFailure(400, INVALID, "orderedIds has duplicates.")
        val listed = ids.map { id -> findTodo(userId, id) }
        (listed + (sortedTodos(userId) - listed.toSet())).forEachIndexed { index, todo -> todo.sortOrder = index }
        return todoList(userId)
    }

    private fun presign(userId: String, request: StandInRequest): JsonElement {
        val body = request.jsonBody(INVALID)
        val contentType = body.text("contentType")?.substringBefore(';')?.trim()?.lowercase()
        val size = (body["size"] as? JsonPrimitive)?.takeIf { !it.isString }?.intOrNull
            ?: throw StandInFailure(400, INVALID, "size is required.")
        val filename = body.text("filename")?.trim()?.takeIf(String::isNotEmpty)
            ?: throw StandInFailure(400, INVALID, "filename is required.")
        if (contentType !in UPLOAD_TYPES) throw StandInFailure(400, "unsupported_upload_type", "This file type is not supported.")
        if (size <= 0) throw StandInFailure(400, "empty_upload", "File is empty. Choose another file.")
        if (size > MAX_UPLOAD_BYTES) throw StandInFailure(400, "upload_too_large", "Files must be 5 MiB or smaller.")
        val safeName = filename.replace(Regex("[^A-Za-z0-9._-]"), "_")
        val upload = StandInUpload(state.randomToken(), "uploads/$userId/${StandInState.newId()}/$safeName", contentType!!, size, userId)
        state.uploadsByToken[upload.token] = upload
        state.uploadsByKey[upload.objectKey] = upload
        return buildJsonObject {
            put("uploadUrl", "${request.origin}${SoarApiStandInServer.UPLOAD_PREFIX}${upload.token}")
            put("objectKey", upload.objectKey)
            put("method", "PUT")
            putJsonObject("headers") { put("Content-Type", upload.contentType) }
        }
    }

    /** The presigned PUT: no session needed, the token in the URL is the grant; bytes and type must match the presign. */
    fun directUpload(request: StandInRequest, token: String): StandInReply {
        val upload = state.uploadsByToken[token] ?: return StandInReply.text(404, "Unknown upload URL")
        val sentType = request.headers.getFirst("Content-Type")?.substringBefore(';')?.trim()?.lowercase()
        if (sentType != upload.contentType) return StandInReply.text(400, "Content-Type must be ${upload.contentType}")
        if (request.bytes.size != upload.size) return StandInReply.text(400, "Expected ${upload.size} bytes, got ${request.bytes.size}")
        upload.bytes = request.bytes
        return StandInReply(200, ByteArray(0), "text/plain")
    }

    private fun completeUpload(userId: String, request: StandInRequest): JsonElement {
        val objectKey = request.jsonBody(INVALID).text("objectKey") ?: throw StandInFailure(400, INVALID, "objectKey is required.")
        val upload = state.uploadsByKey[objectKey]?.takeIf { it.userId == userId && it.bytes != null }
            ?: throw StandInFailure(404, "upload_not_found", "The file was not uploaded.")
        state.uploadsByToken.remove(upload.token)
        return buildJsonObject {
            put("objectKey", upload.objectKey)
            put("url", "${request.origin}${SoarApiStandInServer.OBJECT_PREFIX}${upload.objectKey}")
            put("contentType", upload.contentType)
            put("size", upload.size)
        }
    }

    fun readObject(objectKey: String): StandInReply {
        val upload = state.uploadsByKey[objectKey] ?: return StandInReply.text(404, "Not found")
        val bytes = upload.bytes ?: return StandInReply.text(404, "Not found")
        return StandInReply(200, bytes, upload.contentType)
    }

    private fun registerDeviceToken(userId: String, request: StandInRequest): JsonElement {
        val body = request.jsonBody(INVALID)
        val token = body.text("token")?.takeIf(String::isNotBlank) ?: throw StandInFailure(400, INVALID, "token is required.")
        val platform = body.text("platform") ?: throw StandInFailure(400, INVALID, "platform is required.")
        if (platform !in setOf("android", "ios")) throw StandInFailure(400, INVALID, "platform must be android or ios.")
        // A token belongs to one user: registering it moves it off any other account.
        state.deviceTokens.values.forEach { it.remove(token) }
        state.deviceTokens.getOrPut(userId) { mutableMapOf() }[token] = platform
        return buildJsonObject {
            put("token", token)
            put("platform", platform)
        }
    }

    private fun deleteDeviceToken(userId: String, token: String): JsonElement {
        state.deviceTokens[userId]?.remove(token)
        return buildJsonObject { put("token", token) }
    }

    private fun deleteAccount(user: StandInUser): JsonElement {
        state.deleteUser(user.id)
        return buildJsonObject {
            put("id", user.id)
            put("deleted", true)
        }
    }

    private fun escape(text: String): String = text.replace("&", "&amp;").replace("<", "&lt;").replace(">", "&gt;")

    private companion object {
        const val INVALID = "invalid_request"
        const val MAX_UPLOAD_BYTES = 5 * 1024 * 1024
        val PROFILE_FIELDS = listOf("name", "image", "bio", "phone", "location")
        val UPLOAD_TYPES = setOf("image/jpeg", "image/png", "image/webp", "image/gif")
    }
}
