// Stand-in for the SoarApi service used by tests and the start: the better-auth endpoints under /api/auth.
package stubs.soarapi

import java.net.URLEncoder
import java.security.MessageDigest
import java.time.Instant
import java.util.Base64
import kotlinx.serialization.json.Json
import kotlinx.serialization.json.JsonElement
import kotlinx.serialization.json.JsonNull
import kotlinx.serialization.json.JsonObject
import kotlinx.serialization.json.JsonPrimitive
import kotlinx.serialization.json.booleanOrNull
import kotlinx.serialization.json.buildJsonObject
import kotlinx.serialization.json.longOrNull
import kotlinx.serialization.json.put

/**
 * Answers as better-auth with the bearer and email-OTP plugins does: errors are `{code, message}` with a
 * non-2xx status, and every call that opens a session sends its token in the `set-auth-token` header.
 */
internal class BetterAuthRoutes(private val state: StandInState) {
    fun handle(request: StandInRequest, path: String): StandInReply = try {
        // Any non-blank Origin is let through here; better-auth also compares the Origin of such
        // requests with its trusted origins and refuses the others with 403.
        if (request.method == "POST" && request.headers.getFirst("Origin").isNullOrBlank()) {
            throw StandInFailure(403, "MISSING_OR_NULL_ORIGIN", "Missing or null Origin")
        }
        when ("${request.method} $path") {
            "POST sign-up/email" -> signUp(request)
            "POST sign-in/email" -> signInWithPassword(request)
            "POST sign-in/social" -> signInWithGoogle(request)
            "POST email-otp/send-verification-otp" -> sendVerificationOtp(request)
            "POST email-otp/verify-email" -> verifyEmail(request)
            "POST sign-in/email-otp" -> signInWithOtp(request)
            "POST forget-password/email-otp" -> forgetPassword(request)
            "POST email-otp/reset-password" -> resetPassword(request)
            "POST change-password" -> changePassword(request)
            "POST change-email" -> changeEmail(request)
            "GET verify-email" -> confirmEmailChange(request)
            "POST revoke-other-sessions" -> revokeOtherSessions(request)
            "POST sign-out" -> signOut(request)
            "GET get-session" -> getSession(request)
            else -> throw StandInFailure(404, "NOT_FOUND", "Not found")
        }
    } catch (failure: StandInFailure) {
        StandInReply.json(failure.status, buildJsonObject {
            put("code", failure.code)
            put("message", failure.message)
        })
    }

    private fun signUp(request: StandInRequest): StandInReply {
        val body = request.jsonBody(VALIDATION)
        val email = validEmail(body)
        val password = validPassword(body.text("password"))
        val name = body.text("name") ?: throw StandInFailure(400, VALIDATION, "Name is required")
        if (state.userByEmail(email) != null) throw StandInFailure(422, "USER_ALREADY_EXISTS", "User already exists")
        // Email verification is required, so sign-up opens no session: the code comes from send-verification-otp.
        val user = state.createUser(email, name, password, emailVerified = false)
        return StandInReply.json(200, buildJsonObject {
            put("token", JsonNull)
            put("user", userJson(user))
        })
    }

    private fun signInWithPassword(request: StandInRequest): StandInReply {
        val body = request.jsonBody(VALIDATION)
        val email = validEmail(body)
        val password = body.text("password") ?: throw StandInFailure(400, VALIDATION, "Password is required")
        val user = state.userByEmail(email)
        if (user == null || !state.passwordMatches(user, password)) {
            throw StandInFailure(401, "INVALID_EMAIL_OR_PASSWORD", "Invalid email or password")
        }
        if (!user.emailVerified) throw StandInFailure(403, "EMAIL_NOT_VERIFIED", "Email not verified")
        return sessionReply(user, state.openSession(user)) { put("redirect", false) }
    }

    /**
     * Google id-token sign-in. The token is `base64url(header).base64url(payload).signature` with iss, sub,
     * email, name and nonce; when the app sends a raw nonce, the payload's nonce must be it or its SHA-256 hex
     * (the app hands Google the hash and keeps the raw value).
     */
    private fun signInWithGoogle(request: StandInRequest): StandInReply {
        val body = request.jsonBody(VALIDATION)
        if (body.text("provider") != "google") throw StandInFailure(404, "PROVIDER_NOT_FOUND", "Provider not found")
        val idToken = body["idToken"] as? JsonObject ?: throw StandInFailure(400, VALIDATION, "idToken is required")
        val token = idToken.text("token") ?: throw StandInFailure(400, VALIDATION, "idToken.token is required")
        // Only the token's shape is checked here. The header and payload must be base64url JSON
        // objects, but the signature part is never verified and no aud claim is compared.
        // Better-auth, by contrast, checks Google id tokens against Google's signing keys and the
        // configured client id.
        val claims = decodeIdToken(token) ?: throw StandInFailure(401, "INVALID_TOKEN", "Invalid token")
        val issuer = claims.text("iss")
        val subject = claims.text("sub")
        val email = claims.text("email")
        val expiry = (claims["exp"] as? JsonPrimitive)?.longOrNull
        if (issuer !in GOOGLE_ISSUERS || subject == null || email == null || !EMAIL.matches(email) ||
            (expiry != null && expiry < Instant.now().epochSecond)
        ) {
            throw StandInFailure(401, "INVALID_TOKEN", "Invalid token")
        }
        idToken.text("nonce")?.let { raw ->
            if (claims.text("nonce") !in setOf(raw, sha256Hex(raw))) throw StandInFailure(401, "INVALID_TOKEN", "Invalid token")
        }
        val user = state.users.values.firstOrNull { subject in it.googleSubjects }
            ?: state.userByEmail(email)
            ?: state.createUser(email, claims.text("name"), null, emailVerified = true).also { it.image = claims.text("picture") }
        // Google vouches for the address, so linking marks it verified.
        user.googleSubjects += subject
        user.emailVerified = true
        return sessionReply(user, state.openSession(user)) { put("redirect", false) }
    }

    private fun sendVerificationOtp(request: StandInRequest): StandInReply {
        val body = request.jsonBody(VALIDATION)
        val email = validEmail(body)
        when (val type = body.text("type")) {
            // Unknown addresses get the same answer, so the endpoint tells nobody which emails exist.
            "email-verification" -> state.userByEmail(email)?.takeIf { !it.emailVerified }?.let { state.issueCode(email, type) }
            "forget-password" -> state.userByEmail(email)?.let { state.issueCode(email, type) }
            "sign-in" -> state.issueCode(email, type)
            else -> throw StandInFailure(400, VALIDATION, "Invalid OTP type")
        }
        return StandInReply.json(200, buildJsonObject { put("success", true) })
    }

    private fun verifyEmail(request: StandInRequest): StandInReply {
        val body = request.jsonBody(VALIDATION)
        val email = validEmail(body)
        val otp = body.text("otp") ?: throw StandInFailure(400, VALIDATION, "OTP is required")
        val user = state.userByEmail(email) ?: throw StandInFailure(400, "USER_NOT_FOUND", "User not found")
        state.consumeCode(email, "email-verification", otp)
        user.emailVerified = true
        user.updatedAt = Instant.now()
        return sessionReply(user, state.openSession(user)) { put("status", true) }
    }

    private fun signInWithOtp(request: StandInRequest): StandInReply {
        val body = request.jsonBody(VALIDATION)
        val email = validEmail(body)
        val otp = body.text("otp") ?: throw StandInFailure(400, VALIDATION, "OTP is required")
        state.consumeCode(email, "sign-in", otp)
        // A first sign-in by code makes the account, as better-auth does unless sign-up is disabled.
        val user = state.userByEmail(email) ?: state.createUser(email, null, null, emailVerified = true)
        user.emailVerified = true
        return sessionReply(user, state.openSession(user)) {}
    }

    private fun forgetPassword(request: StandInRequest): StandInReply {
        val email = validEmail(request.jsonBody(VALIDATION))
        state.userByEmail(email)?.let { state.issueCode(email, "forget-password") }
        return StandInReply.json(200, buildJsonObject { put("success", true) })
    }

    private fun resetPassword(request: StandInRequest): StandInReply {
        val body = request.jsonBody(VALIDATION)
        val email = validEmail(body)
        val otp = body.text("otp") ?: throw StandInFailure(400, VALIDATION, "OTP is required")
        val password = validPassword(body.text("password"))
        val user = state.userByEmail(email) ?: throw StandInFailure(400, "INVALID_OTP", "Invalid OTP")
        state.consumeCode(email, "forget-password", otp)
        user.passwordHash = state.hashPassword(password)
        // The code proves the mailbox; a reset also means the address works.
        user.emailVerified = true
        user.updatedAt = Instant.now()
        state.revokeSessions(user.id)
        return StandInReply.json(200, buildJsonObject { put("success", true) })
    }

    private fun changePassword(request: StandInRequest): StandInReply {
        val session = requireSession(request)
        val user = state.users.getValue(session.userId)
        val body = request.jsonBody(VALIDATION)
        val current = body.text("currentPassword") ?: throw StandInFailure(400, VALIDATION, "currentPassword is required")
        val next = validPassword(body.text("newPassword"))
        if (!state.passwordMatches(user, current)) throw StandInFailure(400, "INVALID_PASSWORD", "Invalid password")
        user.passwordHash = state.hashPassword(next)
        user.updatedAt = Instant.now()
        // In this stub the current session is kept and the reply's token stays null. Better-auth
        // instead deletes all of the user's sessions, opens a new one and returns its token.
        if ((body["revokeOtherSessions"] as? JsonPrimitive)?.booleanOrNull == true) {
            state.revokeSessions(user.id, keepToken = session.token)
        }
        return StandInReply.json(200, buildJsonObject {
            put("token", JsonNull)
            put("user", userJson(user))
        })
    }

    /** The new address gets a confirmation link (a code in its query); the change happens when the link is opened. */
    private fun changeEmail(request: StandInRequest): StandInReply {
        val session = requireSession(request)
        val user = state.users.getValue(session.userId)
        val newEmail = (request.jsonBody(VALIDATION).text("newEmail") ?: "").let(StandInState::normalizeEmail)
        if (!EMAIL.matches(newEmail)) throw StandInFailure(400, "INVALID_EMAIL", "Invalid email")
        if (newEmail == user.email) throw StandInFailure(400, "EMAIL_IS_THE_SAME", "Email is the same")
        if (state.userByEmail(newEmail) != null) {
            throw StandInFailure(400, "USER_ALREADY_EXISTS_USE_ANOTHER_EMAIL", "User already exists. Use another email.")
        }
        val code = state.issueCode(newEmail, CHANGE_EMAIL, user.id)
        val email = URLEncoder.encode(newEmail, Charsets.UTF_8)
        // The confirmation link is only printed to standard output, where better-auth hands it to
        // the app's configured sender. Tests can read the code through lastCode with the new
        // address.
        println("[soarapi-stand-in] confirm link for $newEmail: ${request.origin}/api/auth/verify-email?email=$email&token=$code")
        return StandInReply.json(200, buildJsonObject { put("status", true) })
    }

    private fun confirmEmailChange(request: StandInRequest): StandInReply {
        val newEmail = StandInState.normalizeEmail(request.query["email"] ?: "")
        val code = state.consumeCode(newEmail, CHANGE_EMAIL, request.query["token"] ?: "")
        val user = code.userId?.let(state.users::get) ?: throw StandInFailure(400, "USER_NOT_FOUND", "User not found")
        if (state.userByEmail(newEmail) != null) {
            throw StandInFailure(400, "USER_ALREADY_EXISTS_USE_ANOTHER_EMAIL", "User already exists. Use another email.")
        }
        user.email = newEmail
        user.emailVerified = true
        user.updatedAt = Instant.now()
        return StandInReply.json(200, buildJsonObject { put("status", true) })
    }

    private fun revokeOtherSessions(request: StandInRequest): StandInReply {
        val session = requireSession(request)
        state.revokeSessions(session.userId, keepToken = session.token)
        return StandInReply.json(200, buildJsonObject { put("status", true) })
    }

    private fun signOut(request: StandInRequest): StandInReply {
        val session = state.sessionFor(request.bearerToken)
            ?: throw StandInFailure(400, "FAILED_TO_GET_SESSION", "Failed to get session")
        state.sessions.remove(session.token)
        return StandInReply.json(200, buildJsonObject { put("success", true) })
    }

    /** No or a dead token gives a 200 with a `null` body, as better-auth answers. */
    private fun getSession(request: StandInRequest): StandInReply {
        val session = state.sessionFor(request.bearerToken) ?: return StandInReply.json(200, JsonNull)
        return StandInReply.json(200, buildJsonObject {
            put("session", sessionJson(session))
            put("user", userJson(state.users.getValue(session.userId)))
        })
    }

    private fun requireSession(request: StandInRequest): StandInSession =
        state.sessionFor(request.bearerToken) ?: throw StandInFailure(401, "UNAUTHORIZED", "Unauthorized")

    private fun sessionReply(
        user: StandInUser,
        session: StandInSession,
        extra: kotlinx.serialization.json.JsonObjectBuilder.() -> Unit,
    ): StandInReply = StandInReply.json(
        200,
        buildJsonObject {
            extra()
            put("token", session.token)
            put("user", userJson(user))
        },
        mapOf("set-auth-token" to session.token, "Access-Control-Expose-Headers" to "set-auth-token"),
    )

    private fun sessionJson(session: StandInSession): JsonElement = buildJsonObject {
        put("id", session.id)
        put("token", session.token)
        put("userId", session.userId)
        put("expiresAt", session.expiresAt.toString())
        put("createdAt", session.createdAt.toString())
        // In this stub, updatedAt always repeats createdAt. Better-auth stores a separate
        // updatedAt on the session, which moves when the session is refreshed.
        put("updatedAt", session.createdAt.toString())
    }

    private fun validEmail(body: JsonObject): String {
        val email = StandInState.normalizeEmail(body.text("email") ?: "")
        if (!EMAIL.matches(email)) throw StandInFailure(400, "INVALID_EMAIL", "Invalid email")
        return email
    }

    private fun validPassword(password: String?): String = when {
        password == null -> throw StandInFailure(400, VALIDATION, "Password is required")
        password.length < 8 -> throw StandInFailure(400, "PASSWORD_TOO_SHORT", "Password too short")
        password.length > 128 -> throw StandInFailure(400, "PASSWORD_TOO_LONG", "Password too long")
        else -> password
    }

    private fun decodeIdToken(token: String): JsonObject? {
        val parts = token.split('.')
        if (parts.size != 3 || parts.any(String::isEmpty)) return null
        return runCatching {
            Json.parseToJsonElement(Base64.getUrlDecoder().decode(parts[0]).toString(Charsets.UTF_8)) as JsonObject
            Json.parseToJsonElement(Base64.getUrlDecoder().decode(parts[1]).toString(Charsets.UTF_8)) as JsonObject
        }.getOrNull()
    }

    private fun sha256Hex(value: String): String =
        MessageDigest.getInstance("SHA-256").digest(value.toByteArray()).joinToString("") { "%02x".format(it) }

    private companion object {
        const val VALIDATION = "VALIDATION_ERROR"
        const val CHANGE_EMAIL = "change-email"
        val EMAIL = Regex("[^@\\s]+@[^@\\s]+\\.[^@\\s]+")
        val GOOGLE_ISSUERS = setOf("https://accounts.google.com", "accounts.google.com")
    }
}

internal fun JsonObject.text(key: String): String? = (this[key] as? JsonPrimitive)?.takeIf { it.isString }?.content

internal fun jsonString(value: String?): JsonElement = JsonPrimitive(value)

internal fun userJson(user: StandInUser): JsonElement = buildJsonObject {
    put("id", user.id)
    put("email", user.email)
    put("name", user.name)
    put("image", user.image)
    put("emailVerified", user.emailVerified)
    put("createdAt", user.createdAt.toString())
    put("updatedAt", user.updatedAt.toString())
}
