// Stand-in for the Supabase service (auth, PostgREST, storage, functions) used by tests and the start: the GoTrue auth part (/auth/v1).
package stubs.supabase

import kotlinx.serialization.json.Json
import kotlinx.serialization.json.JsonElement
import kotlinx.serialization.json.JsonNull
import kotlinx.serialization.json.JsonObject
import kotlinx.serialization.json.JsonPrimitive
import kotlinx.serialization.json.addJsonObject
import kotlinx.serialization.json.booleanOrNull
import kotlinx.serialization.json.buildJsonObject
import kotlinx.serialization.json.longOrNull
import kotlinx.serialization.json.put
import kotlinx.serialization.json.putJsonArray
import java.security.MessageDigest
import java.security.SecureRandom
import java.time.Instant
import java.util.Base64
import java.util.UUID
import javax.crypto.Mac
import javax.crypto.spec.SecretKeySpec

internal class StandInUser(val id: String, var email: String, var password: String?, val createdAt: Instant, var userMetadata: JsonObject) {
    var emailConfirmedAt: Instant? = null
    var confirmationSentAt: Instant? = null
    var recoverySentAt: Instant? = null
    var emailChangeSentAt: Instant? = null
    var newEmail: String? = null
    var lastSignInAt: Instant? = null
    var updatedAt: Instant = createdAt
    val identities = mutableListOf<StandInIdentity>()
}

internal class StandInIdentity(val provider: String, val providerId: String, var data: JsonObject, val identityId: String, val createdAt: Instant)

/** What the Bearer token of a request names: a user (with its session id), nobody (anon key or none), or an [error]. */
internal class Bearer(val user: StandInUser?, val sessionId: String?, val error: String?)

/** GoTrue: users, sessions, one-time codes and signed access tokens. */
internal class StandInAuth(private val server: SupabaseStandInServer) {
    private class PendingCode(val code: String, val purpose: String, val userId: String, val expiresAt: Instant)
    private class Session(val id: String, val userId: String, var refreshToken: String, val method: String, val createdAt: Instant)

    private val random = SecureRandom()
    /**
     * A fresh random HS256 key per instance signs every access token, so tokens verify only
     * against the instance that issued them and never against a project's configured JWT secret as
     * in Supabase.
     */
    private val secret = ByteArray(32).also(random::nextBytes)
    val users = LinkedHashMap<String, StandInUser>()
    private val sessions = LinkedHashMap<String, Session>()
    private val codes = HashMap<String, MutableList<PendingCode>>()
    private val sentCodes = HashMap<String, MutableList<Pair<String, String>>>()
    private val accessTokenSeconds = 3600L

    fun userByEmail(email: String?): StandInUser? = users.values.firstOrNull { it.email.equals(email, ignoreCase = true) }

    fun lastCode(email: String, type: String?): String? =
        sentCodes[email.lowercase()]?.lastOrNull { type == null || it.first == type }?.second

    fun handle(call: Call, path: List<String>): Reply = when (path.joinToString("/") to call.method) {
        "signup" to "POST" -> signUp(call)
        "token" to "POST" -> token(call)
        "otp" to "POST" -> otp(call)
        "verify" to "POST" -> verify(call)
        "resend" to "POST" -> resend(call)
        "recover" to "POST" -> recover(call)
        "user" to "GET" -> jsonReply(200, userJson(requireCaller(call).first))
        "user" to "PUT" -> updateUser(call)
        "logout" to "POST" -> logout(call)
        else -> authFail(404, "not_found", "Path not found")
    }

    /** Reads the Bearer token; the anon/publishable key (same as the apikey header) means nobody. */
    fun identify(call: Call): Bearer {
        val token = call.bearer ?: return Bearer(null, null, null)
        // Any bearer equal to the apikey header counts as nobody without being decoded, whereas in
        // Supabase the anon key is itself a signed JWT that carries the anon role.
        if (token == call.header("apikey")) return Bearer(null, null, null)
        val parts = token.split('.')
        if (parts.size != 3) return Bearer(null, null, "token is malformed")
        if (!MessageDigest.isEqual(sign("${parts[0]}.${parts[1]}").toByteArray(), parts[2].toByteArray())) {
            return Bearer(null, null, "signature is invalid")
        }
        val claims = Json.parseToJsonElement(String(Base64.getUrlDecoder().decode(parts[1]))) as JsonObject
        val exp = (claims["exp"] as? JsonPrimitive)?.longOrNull ?: 0
        if (exp <= Instant.now().epochSecond) return Bearer(null, null, "JWT expired")
        val user = users[claims.string("sub")] ?: return Bearer(null, null, "User from sub claim in JWT does not exist")
        return Bearer(user, claims.string("session_id"), null)
    }

    private fun requireCaller(call: Call): Pair<StandInUser, Session> {
        val bearer = identify(call)
        bearer.error?.let { authFail(403, "bad_jwt", "invalid JWT: unable to parse or verify signature, $it") }
        val user = bearer.user ?: authFail(401, "no_authorization", "This endpoint requires a valid Bearer token")
        val session = sessions[bearer.sessionId]?.takeIf { it.userId == user.id }
            ?: authFail(403, "session_not_found", "Session from session_id claim in JWT does not exist")
        return user to session
    }

    private fun signUp(call: Call): Reply {
        val body = body(call)
        val email = validEmail(body.string("email"))
        val password = body.string("password")?.takeIf(String::isNotEmpty)
            ?: authFail(422, "validation_failed", "Signup requires a valid password")
        checkPassword(password)
        val data = body["data"] as? JsonObject ?: JsonObject(emptyMap())
        val existing = userByEmail(email)
        val user = if (existing != null) {
            if (existing.emailConfirmedAt != null) authFail(422, "user_already_exists", "User already registered")
            existing.password = password
            existing.userMetadata = merged(existing.userMetadata, data)
            existing
        } else {
            createUser(email, password, data)
        }
        // Sign-up always waits for a code and never answers with a session; there is no
        // auto-confirm mode, so this matches GoTrue only with email confirmation turned on.
        user.confirmationSentAt = Instant.now()
        sendCode(email, "signup", user)
        return jsonReply(200, userJson(user))
    }

    private fun token(call: Call): Reply = when (call.param("grant_type")) {
        "password" -> {
            val body = body(call)
            val user = userByEmail(body.string("email"))
                ?.takeIf { it.password != null && it.password == body.string("password") }
                ?: authFail(400, "invalid_credentials", "Invalid login credentials")
            if (user.emailConfirmedAt == null) authFail(400, "email_not_confirmed", "Email not confirmed")
            startSession(user, "password")
        }
        "refresh_token" -> {
            val refreshToken = body(call).string("refresh_token")
            val session = sessions.values.firstOrNull { it.refreshToken == refreshToken }
                ?: authFail(400, "refresh_token_not_found", "Invalid Refresh Token: Refresh Token Not Found")
            val user = users[session.userId] ?: authFail(400, "refresh_token_not_found", "Invalid Refresh Token: Refresh Token Not Found")
            // The old refresh token stops working at once, while GoTrue by default still accepts a
            // just-rotated token within a short reuse interval.
            session.refreshToken = newRefreshToken()
            jsonReply(200, sessionJson(user, session))
        }
        "id_token" -> idToken(body(call))
        else -> authFail(400, "validation_failed", "unsupported_grant_type")
    }

    /** Google ID token sign-in; checks issuer, expiry and that sha256-hex(raw nonce) equals the token's nonce claim. */
    private fun idToken(body: JsonObject): Reply {
        val provider = body.string("provider")
        if (provider != "google") oauthFail("Custom OIDC provider \"$provider\" not allowed")
        // Only the payload is decoded: the token's signature and its aud claim are never checked,
        // whereas GoTrue verifies a Google ID token against Google's published keys and the
        // configured client ids.
        val claims = body.string("id_token")?.split('.')?.takeIf { it.size >= 2 }?.let {
            runCatching { Json.parseToJsonElement(String(Base64.getUrlDecoder().decode(it[1].trimEnd('=')))) as JsonObject }.getOrNull()
        } ?: oauthFail("Bad ID token")
        val issuer = claims.string("iss")
        if (issuer != "https://accounts.google.com" && issuer != "accounts.google.com") oauthFail("Bad ID token: issuer $issuer is not Google")
        (claims["exp"] as? JsonPrimitive)?.longOrNull?.let { if (it <= Instant.now().epochSecond) oauthFail("Bad ID token: token is expired") }
        val rawNonce = body.string("nonce")?.takeIf(String::isNotEmpty)
        val tokenNonce = claims.string("nonce")?.takeIf(String::isNotEmpty)
        if ((rawNonce == null) != (tokenNonce == null)) oauthFail("Passed nonce and nonce in id_token should either both exist or not.")
        if (rawNonce != null && sha256Hex(rawNonce) != tokenNonce) oauthFail("Nonces mismatch")
        val subject = claims.string("sub") ?: oauthFail("Bad ID token: missing sub claim")
        val email = claims.string("email") ?: oauthFail("Error getting user email from external provider")
        val identityData = buildJsonObject {
            put("iss", issuer)
            put("sub", subject)
            put("email", email)
            put("email_verified", (claims["email_verified"] as? JsonPrimitive)?.booleanOrNull ?: true)
            claims.string("name")?.let { put("name", it); put("full_name", it) }
            claims.string("picture")?.let { put("picture", it); put("avatar_url", it) }
            put("provider_id", subject)
        }
        val now = Instant.now()
        val user = users.values.firstOrNull { user -> user.identities.any { it.provider == "google" && it.providerId == subject } }
            ?: userByEmail(email)
            ?: createUser(email, null, identityData, provider = "google", providerId = subject)
        val identity = user.identities.firstOrNull { it.provider == "google" }
        if (identity == null) {
            user.identities += StandInIdentity("google", subject, identityData, UUID.randomUUID().toString(), now)
        } else {
            identity.data = identityData
        }
        if (user.emailConfirmedAt == null && identityData["email_verified"] == JsonPrimitive(true)) user.emailConfirmedAt = now
        return startSession(user, "oauth")
    }

    private fun otp(call: Call): Reply {
        val body = body(call)
        val email = validEmail(body.string("email"))
        val createUser = (body["create_user"] as? JsonPrimitive)?.booleanOrNull ?: true
        val user = userByEmail(email)
            ?: if (createUser) createUser(email, null, body["data"] as? JsonObject ?: JsonObject(emptyMap()))
            else authFail(422, "otp_disabled", "Signups not allowed for otp")
        if (user.emailConfirmedAt == null) {
            user.confirmationSentAt = Instant.now()
            sendCode(user.email, "signup", user)
        } else {
            sendCode(user.email, "email", user)
        }
        return jsonReply(200, JsonObject(emptyMap()))
    }

    private fun verify(call: Call): Reply {
        val body = body(call)
        val accepted = when (body.string("type")) {
            "signup", "invite" -> setOf("signup")
            "email" -> setOf("email", "signup")
            "magiclink" -> setOf("email")
            "recovery" -> setOf("recovery")
            "email_change" -> setOf("email_change")
            else -> authFail(400, "validation_failed", "Verify requires a verification type")
        }
        val email = body.string("email") ?: authFail(400, "validation_failed", "Only an email address or phone number should be provided on verify")
        val token = body.string("token")
        val now = Instant.now()
        val pending = codes[email.lowercase()]
            ?.firstOrNull { it.purpose in accepted && it.code == token && it.expiresAt.isAfter(now) }
            ?: authFail(403, "otp_expired", "Token has expired or is invalid")
        val user = users[pending.userId] ?: authFail(403, "otp_expired", "Token has expired or is invalid")
        if (pending.purpose == "email_change") {
            if (!email.equals(user.newEmail, ignoreCase = true)) authFail(403, "otp_expired", "Token has expired or is invalid")
            if (userByEmail(email).let { it != null && it !== user }) {
                authFail(422, "email_exists", "A user with this email address has already been registered")
            }
            user.email = user.newEmail!!
            user.newEmail = null
            user.emailChangeSentAt = null
            user.identities.filter { it.provider == "email" }.forEach { it.data = merged(it.data, buildJsonObject { put("email", user.email) }) }
        }
        codes[email.lowercase()]?.removeAll { it.purpose == pending.purpose }
        if (user.emailConfirmedAt == null) user.emailConfirmedAt = now
        user.updatedAt = now
        return startSession(user, "otp")
    }

    private fun resend(call: Call): Reply {
        val body = body(call)
        val email = validEmail(body.string("email"))
        when (body.string("type")) {
            "signup" -> userByEmail(email)?.takeIf { it.emailConfirmedAt == null }?.let {
                it.confirmationSentAt = Instant.now()
                sendCode(it.email, "signup", it)
            }
            "email_change" -> users.values.firstOrNull {
                it.newEmail != null && (it.email.equals(email, ignoreCase = true) || it.newEmail.equals(email, ignoreCase = true))
            }?.let {
                it.emailChangeSentAt = Instant.now()
                sendCode(it.newEmail!!, "email_change", it)
            }
            else -> authFail(400, "validation_failed", "Missing one of these types: signup, email_change, sms, phone_change")
        }
        return jsonReply(200, JsonObject(emptyMap()))
    }

    private fun recover(call: Call): Reply {
        val email = validEmail(body(call).string("email"))
        userByEmail(email)?.let {
            it.recoverySentAt = Instant.now()
            sendCode(it.email, "recovery", it)
        }
        return jsonReply(200, JsonObject(emptyMap()))
    }

    private fun updateUser(call: Call): Reply {
        val user = requireCaller(call).first
        val body = body(call)
        val password = body.string("password")?.also {
            checkPassword(it)
            if (it == user.password) authFail(422, "same_password", "New password should be different from the old password.")
        }
        val newEmail = body.string("email")?.let(::validEmail)?.takeIf { !it.equals(user.email, ignoreCase = true) }?.also {
            if (userByEmail(it) != null) authFail(422, "email_exists", "A user with this email address has already been registered")
        }
        val data = body["data"] as? JsonObject
        val now = Instant.now()
        if (password != null) user.password = password
        if (newEmail != null) {
            user.newEmail = newEmail
            user.emailChangeSentAt = now
            // Only the new address gets a code, while GoTrue with secure email change, its
            // default, also mails the current address and changes the email only after both are
            // confirmed.
            sendCode(newEmail, "email_change", user)
        }
        if (data != null) user.userMetadata = merged(user.userMetadata, data)
        user.updatedAt = now
        return jsonReply(200, userJson(user))
    }

    private fun logout(call: Call): Reply {
        val (user, session) = requireCaller(call)
        when (call.param("scope") ?: "global") {
            "global" -> sessions.values.removeAll { it.userId == user.id }
            "local" -> sessions.remove(session.id)
            "others" -> sessions.values.removeAll { it.userId == user.id && it.id != session.id }
            else -> authFail(400, "validation_failed", "Unsupported logout scope \"${call.param("scope")}\"")
        }
        return Reply(204)
    }

    private fun createUser(email: String, password: String?, data: JsonObject, provider: String = "email", providerId: String? = null): StandInUser {
        val now = Instant.now()
        val id = UUID.randomUUID().toString()
        val user = StandInUser(id, email, password, now, JsonObject(data.filterValues { it !is JsonNull }))
        val identityData = if (provider == "email") {
            buildJsonObject {
                put("sub", id)
                put("email", email)
                put("email_verified", false)
                put("phone_verified", false)
            }
        } else {
            data
        }
        user.identities += StandInIdentity(provider, providerId ?: id, identityData, UUID.randomUUID().toString(), now)
        users[id] = user
        server.rest.createProfile(user)
        return user
    }

    private fun startSession(user: StandInUser, method: String): Reply {
        val now = Instant.now()
        val session = Session(UUID.randomUUID().toString(), user.id, newRefreshToken(), method, now)
        sessions[session.id] = session
        user.lastSignInAt = now
        return jsonReply(200, sessionJson(user, session))
    }

    private fun sessionJson(user: StandInUser, session: Session): JsonObject {
        val now = Instant.now().epochSecond
        val claims = buildJsonObject {
            put("aud", "authenticated")
            put("exp", now + accessTokenSeconds)
            put("iat", now)
            put("iss", "${server.url}/auth/v1")
            put("sub", user.id)
            put("email", user.email)
            put("phone", "")
            put("app_metadata", appMetadata(user))
            put("user_metadata", user.userMetadata)
            put("role", "authenticated")
            put("aal", "aal1")
            putJsonArray("amr") {
                addJsonObject {
                    put("method", session.method)
                    put("timestamp", session.createdAt.epochSecond)
                }
            }
            put("session_id", session.id)
            put("is_anonymous", false)
        }
        val unsigned = "${base64Url("""{"alg":"HS256","typ":"JWT"}""".toByteArray())}.${base64Url(claims.toString().toByteArray())}"
        return buildJsonObject {
            put("access_token", "$unsigned.${sign(unsigned)}")
            put("token_type", "bearer")
            put("expires_in", accessTokenSeconds)
            put("expires_at", now + accessTokenSeconds)
            put("refresh_token", session.refreshToken)
            put("user", userJson(user))
        }
    }

    private fun appMetadata(user: StandInUser) = buildJsonObject {
        put("provider", user.identities.first().provider)
        putJsonArray("providers") { user.identities.map { it.provider }.distinct().forEach { add(JsonPrimitive(it)) } }
    }

    private fun userJson(user: StandInUser): JsonObject = buildJsonObject {
        put("id", user.id)
        put("aud", "authenticated")
        put("role", "authenticated")
        put("email", user.email)
        put("phone", "")
        user.emailConfirmedAt?.let {
            put("email_confirmed_at", it.toString())
            put("confirmed_at", it.toString())
        }
        user.confirmationSentAt?.let { put("confirmation_sent_at", it.toString()) }
        user.recoverySentAt?.let { put("recovery_sent_at", it.toString()) }
        user.newEmail?.let { put("new_email", it) }
        user.emailChangeSentAt?.let { put("email_change_sent_at", it.toString()) }
        user.lastSignInAt?.let { put("last_sign_in_at", it.toString()) }
        put("app_metadata", appMetadata(user))
        put("user_metadata", user.userMetadata)
        putJsonArray("identities") {
            user.identities.forEach { identity ->
                addJsonObject {
                    put("identity_id", identity.identityId)
                    put("id", identity.providerId)
                    put("user_id", user.id)
                    put("identity_data", identity.data)
                    put("provider", identity.provider)
                    put("created_at", identity.createdAt.toString())
                    put("updated_at", user.updatedAt.toString())
                }
            }
        }
        put("created_at", user.createdAt.toString())
        put("updated_at", user.updatedAt.toString())
        put("is_anonymous", false)
    }

    /** Keeps the new code of [purpose] for [email] (one per purpose, valid an hour) and prints it. */
    private fun sendCode(email: String, purpose: String, user: StandInUser) {
        // No send-rate limit applies here: a new code can be requested at once and replaces the
        // last one of that purpose, whereas GoTrue refuses another mail to the same user within
        // its minimum interval with a 429.
        val code = "%06d".format(random.nextInt(1_000_000))
        val pending = codes.getOrPut(email.lowercase()) { mutableListOf() }
        pending.removeAll { it.purpose == purpose }
        pending += PendingCode(code, purpose, user.id, Instant.now().plusSeconds(3600))
        sentCodes.getOrPut(email.lowercase()) { mutableListOf() } += purpose to code
        println("[supabase-stand-in] code for $email ($purpose): $code")
    }

    private fun validEmail(email: String?): String {
        if (email.isNullOrBlank()) authFail(400, "validation_failed", "Unable to validate email address: invalid format")
        if (!EMAIL.matches(email.trim())) authFail(400, "validation_failed", "Unable to validate email address: invalid format")
        return email.trim()
    }

    private fun checkPassword(password: String) {
        if (password.length < 6) fail(422, buildJsonObject {
            put("code", 422)
            put("error_code", "weak_password")
            put("msg", "Password should be at least 6 characters.")
            put("weak_password", buildJsonObject { putJsonArray("reasons") { add(JsonPrimitive("length")) } })
        })
    }

    private fun body(call: Call): JsonObject = call.json() as? JsonObject ?: authFail(400, "bad_json", "Could not parse request body as JSON")

    private fun merged(base: JsonObject, update: JsonObject) = JsonObject((base + update).filterValues { it !is JsonNull })

    private fun newRefreshToken(): String = base64Url(ByteArray(16).also(random::nextBytes))

    private fun sign(data: String): String =
        base64Url(Mac.getInstance("HmacSHA256").apply { init(SecretKeySpec(secret, "HmacSHA256")) }.doFinal(data.toByteArray()))

    private fun authFail(status: Int, code: String, message: String): Nothing = fail(status, buildJsonObject {
        put("code", status)
        put("error_code", code)
        put("msg", message)
    })

    private fun oauthFail(description: String): Nothing = fail(400, buildJsonObject {
        put("error", "invalid_request")
        put("error_description", description)
    })

    private companion object {
        val EMAIL = Regex("^[^@\\s]+@[^@\\s]+\\.[^@\\s]+$")

        fun base64Url(bytes: ByteArray): String = Base64.getUrlEncoder().withoutPadding().encodeToString(bytes)

        fun sha256Hex(value: String): String =
            MessageDigest.getInstance("SHA-256").digest(value.toByteArray()).joinToString("") { "%02x".format(it) }
    }
}

internal fun JsonObject.string(key: String): String? = (this[key] as? JsonPrimitive)?.takeIf { it.isString }?.content

internal fun JsonElement?.text(): String? = (this as? JsonPrimitive)?.takeIf { it !is JsonNull }?.content
