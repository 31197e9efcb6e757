// Stand-in for the Supabase service (auth, PostgREST, storage, functions) used by tests and the start: HTTP server, storage, functions and test API.
package stubs.supabase

import com.sun.net.httpserver.Headers
import com.sun.net.httpserver.HttpExchange
import com.sun.net.httpserver.HttpServer
import kotlinx.serialization.json.Json
import kotlinx.serialization.json.JsonElement
import kotlinx.serialization.json.JsonObject
import kotlinx.serialization.json.JsonPrimitive
import kotlinx.serialization.json.buildJsonObject
import kotlinx.serialization.json.put
import java.net.InetAddress
import java.net.InetSocketAddress
import java.net.URLDecoder
import java.time.Instant
import java.time.ZoneOffset
import java.time.format.DateTimeFormatter
import java.util.UUID
import java.util.concurrent.ExecutorService
import java.util.concurrent.Executors

/**
 * In-memory Supabase stand-in speaking the wire format supabase-kt 3.x uses:
 * GoTrue under /auth/v1, PostgREST under /rest/v1, Storage under /storage/v1 and Edge Functions
 * under /functions/v1. Every request must carry an `apikey` header (its value is not checked).
 * Codes that GoTrue would e-mail are printed and readable through [lastCode].
 */
class SupabaseStandInServer(
    private val requestedPort: Int = 0,
    private val pushSink: (token: String, title: String, body: String, data: Map<String, String>) -> Unit =
        { token, title, body, data -> println("[supabase-stand-in] push to $token: $title / $body $data") },
) {
    internal val lock = Any()
    internal val auth = StandInAuth(this)
    internal val rest = StandInRest(this)
    // Buckets are fixed here and no route creates one, whereas real Supabase Storage lets clients
    // create buckets through its bucket API, so any bucket id other than sample-uploads answers
    // 404 Bucket not found.
    private val buckets = mapOf("sample-uploads" to true) // bucket id -> public
    private val objects = LinkedHashMap<String, StoredObject>()
    private var httpServer: HttpServer? = null
    private var executor: ExecutorService? = null
    private var lastMicros = 0L

    private class StoredObject(val id: String, val bytes: ByteArray, val contentType: String, val ownerId: String)

    val port: Int get() = httpServer?.address?.port ?: error("Supabase stand-in is not started")
    val url: String get() = "http://127.0.0.1:$port"

    fun start(): SupabaseStandInServer = apply {
        check(httpServer == null) { "Supabase stand-in already started" }
        val pool = Executors.newCachedThreadPool { Thread(it, "supabase-stand-in").apply { isDaemon = true } }
        val server = HttpServer.create(InetSocketAddress(InetAddress.getLoopbackAddress(), requestedPort), 0)
        server.executor = pool
        server.createContext("/") { exchange -> exchange.use(::handle) }
        server.start()
        httpServer = server
        executor = pool
    }

    fun stop() {
        httpServer?.stop(0)
        executor?.shutdownNow()
        httpServer = null
        executor = null
    }

    /** The most recent code sent to [email] (any type), or null. */
    fun lastCode(email: String): String? = synchronized(lock) { auth.lastCode(email, null) }

    /** The most recent code of [type] (signup, email, recovery, email_change) sent to [email]. */
    fun lastCode(email: String, type: String): String? = synchronized(lock) { auth.lastCode(email, type) }

    /** The id of the user registered under [email], or null. */
    fun userId(email: String): String? = synchronized(lock) { auth.userByEmail(email)?.id }

    /**
     * Adds a row to `subscriptions` for the user given by e-mail or id (tests only; no HTTP route
     * adds one). `id`, `user_id`, `created_at`, `updated_at` are filled when absent; returns the row.
     */
    fun addSubscription(emailOrUserId: String, row: JsonObject): JsonObject = synchronized(lock) {
        val user = auth.users[emailOrUserId] ?: auth.userByEmail(emailOrUserId)
            ?: throw IllegalArgumentException("No user $emailOrUserId")
        try {
            rest.addRow("subscriptions", user.id, row)
        } catch (failure: StandInFailure) {
            throw IllegalArgumentException(failure.reply.body.decodeToString())
        }
    }

    /** A copy of every row of [table], all users. */
    fun rows(table: String): List<JsonObject> = synchronized(lock) { rest.allRows(table) }

    /** Bytes stored under [path] in [bucket], or null. */
    fun storedObject(bucket: String, path: String): ByteArray? = synchronized(lock) { objects["$bucket/$path"]?.bytes?.copyOf() }

    /** Current time as PostgreSQL renders timestamptz (always increasing, so rows order by it). */
    internal fun pgNow(): String {
        val now = Instant.now()
        var micros = now.epochSecond * 1_000_000 + now.nano / 1_000
        // Real PostgreSQL now() gives the transaction start time, and separate rows can carry
        // equal timestamps; here a clash is pushed forward one microsecond (last 1_000_000_000 and
        // the clock still at it gives 1_000_000_001), so ordering by created_at is stricter than
        // on the real database.
        if (micros <= lastMicros) micros = lastMicros + 1
        lastMicros = micros
        return PG_TIME.format(Instant.ofEpochSecond(micros / 1_000_000, (micros % 1_000_000) * 1_000))
    }

    private fun handle(exchange: HttpExchange) {
        val reply = try {
            route(readCall(exchange))
        } catch (failure: StandInFailure) {
            failure.reply
        } catch (error: Exception) {
            jsonReply(500, buildJsonObject { put("message", error.toString()) })
        }
        reply.headers.forEach { (name, value) -> exchange.responseHeaders.set(name, value) }
        reply.contentType?.let { exchange.responseHeaders.set("Content-Type", it) }
        val empty = reply.body.isEmpty() || exchange.requestMethod == "HEAD" || reply.status == 204
        exchange.sendResponseHeaders(reply.status, if (empty) -1 else reply.body.size.toLong())
        if (!empty) exchange.responseBody.write(reply.body)
    }

    private fun readCall(exchange: HttpExchange): Call {
        val path = exchange.requestURI.rawPath.split('/').filter(String::isNotEmpty).map { decode(it.replace("+", "%2B")) }
        val query = exchange.requestURI.rawQuery.orEmpty().split('&').filter(String::isNotEmpty).map {
            decode(it.substringBefore('=')) to decode(it.substringAfter('=', ""))
        }
        return Call(exchange.requestMethod.uppercase(), path, query, exchange.requestHeaders, exchange.requestBody.readAllBytes())
    }

    private fun route(call: Call): Reply {
        val service = call.path.getOrNull(0)
        val rest = call.path.drop(2)
        val publicRead = service == "storage" && call.method == "GET" && rest.getOrNull(1) == "public"
        if (!publicRead && call.header("apikey").isNullOrBlank() && call.param("apikey").isNullOrBlank()) {
            fail(401, buildJsonObject {
                put("message", "No API key found in request")
                put("hint", "No `apikey` request header or url param was found.")
            })
        }
        if (call.path.getOrNull(1) != "v1") fail(404, buildJsonObject { put("message", "no Route matched with those values") })
        return when (service) {
            "auth" -> synchronized(lock) { auth.handle(call, rest) }
            "rest" -> synchronized(lock) { this.rest.handle(call, rest) }
            "storage" -> synchronized(lock) { storage(call, rest) }
            "functions" -> function(call, rest)
            else -> fail(404, buildJsonObject { put("message", "no Route matched with those values") })
        }
    }

    private fun storageFail(status: Int, error: String, message: String): Nothing = fail(status, buildJsonObject {
        put("statusCode", status.toString())
        put("error", error)
        put("message", message)
    })

    private fun storage(call: Call, path: List<String>): Reply {
        if (path.firstOrNull() != "object" || path.size < 3) storageFail(404, "not_found", "Route ${call.method}:/${call.path.joinToString("/")} not found")
        var rest = path.drop(1)
        val publicRead = rest[0] == "public"
        if (rest[0] == "public" || rest[0] == "authenticated") rest = rest.drop(1)
        val bucket = rest.first()
        val objectPath = rest.drop(1).joinToString("/")
        val isPublic = buckets[bucket] ?: storageFail(404, "Bucket not found", "Bucket not found")
        if (objectPath.isEmpty()) storageFail(400, "InvalidKey", "Invalid key: $objectPath")
        val key = "$bucket/$objectPath"
        val caller = if (publicRead) null else auth.identify(call).also { bearer ->
            bearer.error?.let { storageFail(403, "Unauthorized", it) }
        }.user
        // Only reads and uploads are served: a DELETE of an object, which real Supabase Storage
        // supports, falls to the 405 branch here.
        when (call.method) {
            "GET", "HEAD" -> {
                val stored = objects[key]?.takeIf { if (publicRead) isPublic else it.ownerId == caller?.id }
                    ?: storageFail(404, "not_found", "Object not found")
                return Reply(200, stored.bytes, stored.contentType)
            }
            "POST", "PUT" -> {
                if (caller == null || objectPath.substringBefore('/') != caller.id) {
                    storageFail(403, "Unauthorized", "new row violates row-level security policy")
                }
                val existing = objects[key]
                if (call.method == "POST" && existing != null && call.header("x-upsert") != "true") {
                    storageFail(409, "Duplicate", "The resource already exists")
                }
                if (call.method == "PUT" && existing == null) storageFail(404, "not_found", "Object not found")
                val stored = StoredObject(existing?.id ?: UUID.randomUUID().toString(), call.body,
                    call.header("Content-Type") ?: "application/octet-stream", caller.id)
                objects[key] = stored
                return jsonReply(200, buildJsonObject {
                    put("Id", stored.id)
                    put("Key", key)
                })
            }
            else -> storageFail(405, "method_not_allowed", "Method ${call.method} not allowed")
        }
    }

    private fun function(call: Call, path: List<String>): Reply {
        fun functionFail(status: Int, message: String): Nothing = fail(status, buildJsonObject {
            put("code", status)
            put("message", message)
        })
        if (path.joinToString("/") != "send-test-push") fail(404, buildJsonObject {
            put("code", "NOT_FOUND")
            put("message", "Requested function was not found")
        })
        if (call.method != "POST") functionFail(405, "Method not allowed")
        if (call.bearer == null) functionFail(401, "Missing authorization header")
        val (tokens, request) = synchronized(lock) {
            val bearer = auth.identify(call)
            if (bearer.error != null) functionFail(401, "Invalid JWT")
            val user = bearer.user ?: fail(401, buildJsonObject { put("error", "Sign in to send a test push") })
            rest.deviceTokensOf(user.id) to (call.json() as? JsonObject)
        }
        fun field(name: String) = (request?.get(name) as? JsonPrimitive)?.takeIf { it.isString }?.content?.trim()
        val title = field("title").orEmpty()
        val body = field("body").orEmpty()
        if (title.isEmpty() || body.isEmpty()) fail(400, buildJsonObject { put("error", "title and body are required") })
        val data = field("url")?.takeIf(String::isNotEmpty)?.let { mapOf("url" to it) } ?: emptyMap()
        var sent = 0
        var failed = 0
        for (token in tokens) {
            if (runCatching { pushSink(token, title, body, data) }.isSuccess) sent++ else failed++
        }
        return jsonReply(200, buildJsonObject {
            put("sent", sent)
            put("failed", failed)
        })
    }

    private companion object {
        val PG_TIME: DateTimeFormatter = DateTimeFormatter.ofPattern("yyyy-MM-dd'T'HH:mm:ss.SSSSSSxxx").withZone(ZoneOffset.UTC)

        fun decode(value: String): String = URLDecoder.decode(value, Charsets.UTF_8)
    }
}

/** One HTTP request, path split into decoded segments. */
internal class Call(
    val method: String,
    val path: List<String>,
    val query: List<Pair<String, String>>,
    private val headers: Headers,
    val body: ByteArray,
) {
    fun header(name: String): String? = headers.getFirst(name)

    fun param(name: String): String? = query.lastOrNull { it.first == name }?.second

    val bearer: String?
        get() = header("Authorization")?.takeIf { it.startsWith("Bearer ", ignoreCase = true) }?.substring(7)?.trim()

    fun json(): JsonElement? =
        if (body.isEmpty()) null else runCatching { Json.parseToJsonElement(body.decodeToString()) }.getOrNull()
}

internal class Reply(
    val status: Int,
    val body: ByteArray = ByteArray(0),
    val contentType: String? = null,
    val headers: Map<String, String> = emptyMap(),
)

/** Thrown to answer a request with an error reply. */
internal class StandInFailure(val reply: Reply) : RuntimeException(null, null, false, false)

internal fun jsonReply(status: Int, body: JsonElement, headers: Map<String, String> = emptyMap()) =
    Reply(status, body.toString().encodeToByteArray(), "application/json; charset=utf-8", headers)

internal fun fail(status: Int, body: JsonElement): Nothing = throw StandInFailure(jsonReply(status, body))

/** Starts the stand-in on the port given as first argument (default 54321) and blocks. */
fun main(args: Array<String>) {
    val server = SupabaseStandInServer(args.firstOrNull()?.toInt() ?: 54321).start()
    println("[supabase-stand-in] listening on ${server.url}")
    Thread.currentThread().join()
}
