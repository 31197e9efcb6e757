// Stand-in for the SoarApi service used by tests and the start: the in-memory records its endpoints read and write.
package stubs.soarapi

import java.security.MessageDigest
import java.security.SecureRandom
import java.time.Instant
import java.util.Base64
import java.util.UUID

/** An error answered to the client: better-auth writes `{code, message}`, the app API wraps it in its envelope. */
internal class StandInFailure(val status: Int, val code: String, override val message: String) : Exception(message)

internal class StandInUser(
    val id: String,
    var email: String,
    var name: String?,
    var image: String?,
    var emailVerified: Boolean,
    var passwordHash: String?,
    val createdAt: Instant,
) {
    var updatedAt: Instant = createdAt
    var bio: String? = null
    var phone: String? = null
    var location: String? = null
    val googleSubjects = mutableSetOf<String>()
}

internal class StandInSession(val id: String, val token: String, val userId: String, val createdAt: Instant, val expiresAt: Instant)

internal class StandInCode(val value: String, val expiresAt: Instant, val userId: String?)

internal class StandInTodo(val id: String, var title: String, var completed: Boolean, var sortOrder: Int, val createdAt: Instant)

internal class StandInSubscription(
    val productId: String,
    val productType: String,
    val provider: String,
    val status: String,
    val periodEnd: Instant,
)

internal class StandInUpload(
    val token: String,
    val objectKey: String,
    val contentType: String,
    val size: Int,
    val userId: String,
) {
    var bytes: ByteArray? = null
}

/** Everything the stand-in knows; callers hold the lock of this object while they use it. */
internal class StandInState {
    private val random = SecureRandom()
    val users = mutableMapOf<String, StandInUser>()
    val sessions = mutableMapOf<String, StandInSession>()
    private val codes = mutableMapOf<Pair<String, String>, StandInCode>()
    private val lastCodes = mutableMapOf<String, String>()
    val todos = mutableMapOf<String, MutableList<StandInTodo>>()
    val deviceTokens = mutableMapOf<String, MutableMap<String, String>>()
    val subscriptions = mutableMapOf<String, StandInSubscription>()
    val uploadsByToken = mutableMapOf<String, StandInUpload>()
    val uploadsByKey = mutableMapOf<String, StandInUpload>()

    fun userByEmail(email: String): StandInUser? = users.values.firstOrNull { it.email == normalizeEmail(email) }

    fun createUser(email: String, name: String?, password: String?, emailVerified: Boolean): StandInUser {
        val user = StandInUser(newId(), normalizeEmail(email), name, null, emailVerified, password?.let(::hashPassword), Instant.now())
        users[user.id] = user
        return user
    }

    fun openSession(user: StandInUser): StandInSession {
        val now = Instant.now()
        // Expiry is fixed when the session opens and is never extended here, while better-auth by
        // default moves a session's expiry forward when it is used a day or more after its last
        // update.
        val session = StandInSession(newId(), randomToken(), user.id, now, now.plusSeconds(SESSION_SECONDS))
        sessions[session.token] = session
        return session
    }

    /** The live session behind a bearer token, or null when the token is missing, unknown, revoked or expired. */
    fun sessionFor(token: String?): StandInSession? {
        val session = token?.let(sessions::get) ?: return null
        if (session.expiresAt.isBefore(Instant.now()) || users[session.userId] == null) {
            sessions.remove(session.token)
            return null
        }
        return session
    }

    fun revokeSessions(userId: String, keepToken: String? = null) {
        sessions.values.removeIf { it.userId == userId && it.token != keepToken }
    }

    fun deleteUser(userId: String) {
        revokeSessions(userId)
        users.remove(userId)
        todos.remove(userId)
        deviceTokens.remove(userId)
        subscriptions.remove(userId)
        uploadsByKey.values.removeIf { it.userId == userId }
        uploadsByToken.values.removeIf { it.userId == userId }
    }

    /** Makes a 6-digit code for [email] and [purpose], prints it as the mail the real service would send. */
    fun issueCode(email: String, purpose: String, userId: String? = null): String {
        val value = "%06d".format(random.nextInt(1_000_000))
        val address = normalizeEmail(email)
        codes[address to purpose] = StandInCode(value, Instant.now().plusSeconds(CODE_SECONDS), userId)
        lastCodes[address] = value
        println("[soarapi-stand-in] code for $address ($purpose): $value")
        return value
    }

    /** Checks and spends the code of [email] for [purpose]; a wrong or expired code is refused as better-auth does. */
    fun consumeCode(email: String, purpose: String, otp: String): StandInCode {
        // Wrong codes can be retried without limit here, while better-auth's email OTP plugin by
        // default drops a code after three failed attempts.
        val key = normalizeEmail(email) to purpose
        val code = codes[key] ?: throw StandInFailure(400, "INVALID_OTP", "Invalid OTP")
        if (code.expiresAt.isBefore(Instant.now())) {
            codes.remove(key)
            throw StandInFailure(400, "OTP_EXPIRED", "OTP expired")
        }
        if (code.value != otp.trim()) throw StandInFailure(400, "INVALID_OTP", "Invalid OTP")
        codes.remove(key)
        return code
    }

    fun lastCode(email: String): String? = lastCodes[normalizeEmail(email)]

    /**
     * One salted SHA-256 round, unlike better-auth, which hashes passwords with scrypt by default.
     */
    fun hashPassword(password: String): String {
        val salt = ByteArray(16).also(random::nextBytes)
        return encode(salt) + ":" + encode(digest(salt, password))
    }

    fun passwordMatches(user: StandInUser, password: String): Boolean {
        val (salt, hash) = user.passwordHash?.split(":")?.takeIf { it.size == 2 } ?: return false
        return MessageDigest.isEqual(Base64.getUrlDecoder().decode(hash), digest(Base64.getUrlDecoder().decode(salt), password))
    }

    fun randomToken(): String = encode(ByteArray(32).also(random::nextBytes))

    private fun digest(salt: ByteArray, password: String): ByteArray =
        MessageDigest.getInstance("SHA-256").apply { update(salt) }.digest(password.toByteArray())

    private fun encode(bytes: ByteArray): String = Base64.getUrlEncoder().withoutPadding().encodeToString(bytes)

    companion object {
        const val SESSION_SECONDS = 7L * 24 * 60 * 60
        const val CODE_SECONDS = 5L * 60

        fun newId(): String = UUID.randomUUID().toString()

        fun normalizeEmail(email: String): String = email.trim().lowercase()
    }
}
