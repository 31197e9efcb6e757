// Stand-in for the SoarApi service used by tests and the start: better-auth and /api/app/v1 over the JDK HTTP server, in memory.
package stubs.soarapi

import com.sun.net.httpserver.Headers
import com.sun.net.httpserver.HttpExchange
import com.sun.net.httpserver.HttpServer
import java.net.InetSocketAddress
import java.net.URLDecoder
import java.time.Instant
import java.util.UUID
import java.util.concurrent.CountDownLatch
import java.util.concurrent.ExecutorService
import java.util.concurrent.Executors
import kotlinx.serialization.json.Json
import kotlinx.serialization.json.JsonElement
import kotlinx.serialization.json.JsonObject

/**
 * Serves on 127.0.0.1: `/api/auth/...` (better-auth), `/api/app/v1/...` (app API in its envelope),
 * `/storage/upload/<token>` (the presigned direct upload), `/storage/objects/<key>` and `/billing/portal`.
 */
class SoarApiStandInServer(port: Int = 0) {
    private val requestedPort = port
    private val state = StandInState()
    private val authRoutes = BetterAuthRoutes(state)
    private val appRoutes = AppApiRoutes(state)
    private var server: HttpServer? = null
    private var executor: ExecutorService? = null

    val port: Int
        get() = checkNotNull(server) { "The SoarApi stand-in is not started." }.address.port

    val baseUrl: String
        get() = "http://127.0.0.1:$port"

    fun start(): SoarApiStandInServer {
        check(server == null) { "The SoarApi stand-in is already started." }
        val pool = Executors.newFixedThreadPool(4)
        server = HttpServer.create(InetSocketAddress("127.0.0.1", requestedPort), 0).apply {
            executor = pool
            createContext("/") { exchange -> handle(exchange) }
            start()
        }
        executor = pool
        return this
    }

    fun stop() {
        server?.stop(0)
        executor?.shutdownNow()
        server = null
        executor = null
    }

    /** The last email code sent to [email], whatever it was for, or null when none was sent. */
    fun lastCode(email: String): String? = synchronized(state) { state.lastCode(email) }

    /**
     * Gives the user signed up with [email] a subscription (tests only; no HTTP route adds one).
     * `isEntitled` is worked out on each read: active or trialing, and not past [periodEnd].
     */
    fun addSubscription(
        email: String,
        productId: String,
        productType: String = "month",
        provider: String = "play_store",
        status: String = "active",
        periodEnd: Instant = Instant.now().plusSeconds(30L * 24 * 60 * 60),
    ) {
        synchronized(state) {
            val user = requireNotNull(state.userByEmail(email)) { "No user with email $email." }
            state.subscriptions[user.id] = StandInSubscription(productId, productType, provider, status, periodEnd)
        }
    }

    /** The device tokens registered for the user with [email], token to platform (empty when none). */
    fun deviceTokens(email: String): Map<String, String> = synchronized(state) {
        state.userByEmail(email)?.let { state.deviceTokens[it.id]?.toMap() }.orEmpty()
    }

    private fun handle(exchange: HttpExchange) {
        val reply = try {
            val request = StandInRequest.from(exchange)
            synchronized(state) { route(request) }
        } catch (failure: Throwable) {
            System.err.println("[soarapi-stand-in] ${exchange.requestMethod} ${exchange.requestURI}: $failure")
            StandInReply.json(500, JsonObject(mapOf("code" to jsonString("internal_error"), "message" to jsonString("Internal error"))))
        }
        exchange.responseHeaders.apply {
            set("Content-Type", reply.contentType)
            exchange.requestHeaders.getFirst(REQUEST_ID)?.let { set(REQUEST_ID, it) }
            reply.headers.forEach { (name, value) -> set(name, value) }
        }
        val length = if (reply.body.isEmpty()) -1L else reply.body.size.toLong()
        exchange.sendResponseHeaders(reply.status, length)
        exchange.responseBody.use { it.write(reply.body) }
    }

    private fun route(request: StandInRequest): StandInReply {
        val path = request.rawPath
        return when {
            path.startsWith(AUTH_PREFIX) -> authRoutes.handle(request, path.removePrefix(AUTH_PREFIX))
            path.startsWith(APP_PREFIX) -> appRoutes.handle(request, path.removePrefix(APP_PREFIX))
            path.startsWith(UPLOAD_PREFIX) && request.method == "PUT" -> appRoutes.directUpload(request, path.removePrefix(UPLOAD_PREFIX))
            path.startsWith(OBJECT_PREFIX) && request.method == "GET" -> appRoutes.readObject(decodeSegment(path.removePrefix(OBJECT_PREFIX)))
            path == PORTAL_PATH && request.method == "GET" -> appRoutes.portalPage(request)
            else -> StandInReply.text(404, "Not found")
        }
    }

    internal companion object {
        const val AUTH_PREFIX = "/api/auth/"
        const val APP_PREFIX = "/api/app/v1/"
        const val UPLOAD_PREFIX = "/storage/upload/"
        const val OBJECT_PREFIX = "/storage/objects/"
        const val PORTAL_PATH = "/billing/portal"
        const val REQUEST_ID = "X-Request-Id"

        /** Percent-decodes one path segment, keeping '+' as it is. */
        fun decodeSegment(raw: String): String = URLDecoder.decode(raw.replace("+", "%2B"), Charsets.UTF_8)
    }
}

/** One request as the routes read it. [origin] is the scheme and host the client used, for URLs handed back. */
internal class StandInRequest(
    val method: String,
    val rawPath: String,
    val query: Map<String, String>,
    val headers: Headers,
    val bytes: ByteArray,
    val origin: String,
) {
    val requestId: String = headers.getFirst(SoarApiStandInServer.REQUEST_ID) ?: UUID.randomUUID().toString()

    /** The token of `Authorization: Bearer <token>`, or null. */
    val bearerToken: String?
        get() = headers.getFirst("Authorization")?.takeIf { it.startsWith("Bearer ", ignoreCase = true) }
            ?.substring(7)?.trim()?.takeIf(String::isNotEmpty)

    /** The JSON object body; an empty body reads as `{}`, anything else unreadable is refused with [invalidCode]. */
    fun jsonBody(invalidCode: String): JsonObject {
        val text = bytes.toString(Charsets.UTF_8)
        if (text.isBlank()) return JsonObject(emptyMap())
        return runCatching { Json.parseToJsonElement(text) as JsonObject }
            .getOrElse { throw StandInFailure(400, invalidCode, "The request body must be a JSON object.") }
    }

    companion object {
        fun from(exchange: HttpExchange): StandInRequest {
            val query = exchange.requestURI.rawQuery.orEmpty().split('&').filter(String::isNotEmpty).associate { pair ->
                val name = pair.substringBefore('=')
                URLDecoder.decode(name, Charsets.UTF_8) to URLDecoder.decode(pair.substringAfter('=', ""), Charsets.UTF_8)
            }
            val host = exchange.requestHeaders.getFirst("Host") ?: "127.0.0.1:${exchange.localAddress.port}"
            val bytes = exchange.requestBody.use { it.readBytes() }
            return StandInRequest(exchange.requestMethod.uppercase(), exchange.requestURI.rawPath, query, exchange.requestHeaders, bytes, "http://$host")
        }
    }
}

internal class StandInReply(
    val status: Int,
    val body: ByteArray,
    val contentType: String,
    val headers: Map<String, String> = emptyMap(),
) {
    companion object {
        fun json(status: Int, element: JsonElement, headers: Map<String, String> = emptyMap()) =
            StandInReply(status, element.toString().toByteArray(), "application/json", headers)

        fun text(status: Int, text: String, contentType: String = "text/plain; charset=utf-8") =
            StandInReply(status, text.toByteArray(), contentType)
    }
}

/** Starts the stand-in on the port given as the first argument (default 8787) and serves until the process ends. */
fun main(args: Array<String>) {
    val server = SoarApiStandInServer(args.firstOrNull()?.toInt() ?: 8787).start()
    val stopped = CountDownLatch(1)
    Runtime.getRuntime().addShutdownHook(Thread { server.stop(); stopped.countDown() })
    println("[soarapi-stand-in] listening on ${server.baseUrl}")
    stopped.await()
}
