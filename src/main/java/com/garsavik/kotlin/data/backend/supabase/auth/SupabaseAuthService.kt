package com.garsavik.kotlin.data.backend.supabase.auth

import com.garsavik.kotlin.core.result.AppResult
import com.garsavik.kotlin.core.result.retryIdempotent
import com.garsavik.kotlin.data.backend.supabase.toSupabaseAppError
import com.garsavik.kotlin.domain.model.AppSession
import com.garsavik.kotlin.domain.model.GoogleIdCredential
import com.garsavik.kotlin.domain.service.AuthChallenge
import com.garsavik.kotlin.domain.service.AuthService
import io.github.jan.supabase.SupabaseClient
import io.github.jan.supabase.auth.Auth
import io.github.jan.supabase.auth.OtpType
import io.github.jan.supabase.auth.SignOutScope
import io.github.jan.supabase.auth.auth
import io.github.jan.supabase.auth.providers.Google
import io.github.jan.supabase.auth.providers.builtin.Email
import io.github.jan.supabase.auth.providers.builtin.IDToken
import io.github.jan.supabase.auth.providers.builtin.OTP
import io.github.jan.supabase.auth.status.SessionStatus
import kotlinx.coroutines.CoroutineScope
import kotlinx.coroutines.flow.SharingStarted
import kotlinx.coroutines.flow.StateFlow
import kotlinx.coroutines.flow.map
import kotlinx.coroutines.flow.stateIn
import kotlinx.serialization.json.buildJsonObject
import kotlinx.serialization.json.put
import java.util.concurrent.CancellationException
import javax.inject.Inject
import javax.inject.Singleton

/**
 * The Supabase GoTrue implementation of [AuthService]. Backend SDK types stop here.
 *
 * Observes [Auth.sessionStatus], maps it to the domain model, and reports the initialisation
 * gate as "loading" through [isSessionLoading].
 *
 * Failures are mapped to [com.garsavik.kotlin.core.result.AppError] by [toSupabaseAppError].
 * Most calls are attempted once; [resendEmailOtp], [sendPasswordReset], [changeEmail] and
 * [signOutOtherSessions] are routed through [retryIdempotent].
 */
@Singleton
class SupabaseAuthService @Inject constructor(
    private val supabaseClient: SupabaseClient,
    applicationScope: CoroutineScope,
) : AuthService {

    // Looked up from the client on each access.
    private val auth: Auth get() = supabaseClient.auth

    /**
     * Emits null until the first status is mapped. Eagerly starts collecting at construction, so
     * the value is current before anyone subscribes.
     */
    override val session: StateFlow<AppSession?> = auth.sessionStatus
        .map { it.toAppSession() }
        .stateIn(applicationScope, SharingStarted.Eagerly, null)

    // Held true until the initial session load resolves (Supabase's init gate).
    override val isSessionLoading: StateFlow<Boolean> = auth.sessionStatus
        .map { it is SessionStatus.Initializing }
        .stateIn(applicationScope, SharingStarted.Eagerly, true)

    override suspend fun awaitInitialization() {
        // Suspends until Supabase has resolved the initial session.
        auth.awaitInitialization()
    }

    override suspend fun signIn(email: String, password: String): AppResult<AuthChallenge> = once {
        auth.signInWith(Email) {
            this.email = email
            this.password = password
        }
        AuthChallenge.Complete
    }

    override suspend fun signInWithGoogle(credential: GoogleIdCredential): AppResult<AuthChallenge> = once {
        // Map our backend-agnostic credential to the SDK's IDToken request, passing the raw nonce.
        auth.signInWith(IDToken) {
            idToken = credential.idToken
            provider = Google
            nonce = credential.rawNonce
        }
        AuthChallenge.Complete
    }

    override suspend fun signUp(name: String, email: String, password: String): AppResult<AuthChallenge> = once {
        auth.signUpWith(Email) {
            this.email = email
            this.password = password
            // Stored under "full_name" in the new user's metadata.
            data = buildJsonObject { put("full_name", name) }
        }
        // Sign-up is reported as pending until verifyEmailOtp confirms the code sent to this
        // address.
        AuthChallenge.EmailOtp(email)
    }

    override suspend fun signOut(): AppResult<Unit> = once {
        // LOCAL (terminate this device's session) rather than GLOBAL (also signs out all other
        // devices).
        auth.signOut(SignOutScope.LOCAL)
        Unit
    }

    override suspend fun verifyEmailOtp(email: String, otp: String): AppResult<AuthChallenge> = once {
        // SIGNUP matches the code sent by signUpWith and resendEmail; login codes use EMAIL and
        // email changes use EMAIL_CHANGE.
        auth.verifyEmailOtp(type = OtpType.Email.SIGNUP, email = email, token = otp)
        AuthChallenge.Complete
    }

    /**
     * Retried because sending the code again is repeatable; this returns Unit, not a new
     * challenge.
     */
    override suspend fun resendEmailOtp(email: String): AppResult<Unit> = retrying {
        auth.resendEmail(type = OtpType.Email.SIGNUP, email = email)
        Unit
    }

    override suspend fun sendLoginOtp(email: String): AppResult<AuthChallenge> = once {
        auth.signInWith(OTP) {
            this.email = email
            // Unknown addresses are not registered by this call; sign-up goes through signUp
            // instead.
            createUser = false
        }
        AuthChallenge.EmailOtp(email)
    }

    override suspend fun verifyLoginOtp(email: String, otp: String): AppResult<AuthChallenge> = once {
        auth.verifyEmailOtp(type = OtpType.Email.EMAIL, email = email, token = otp)
        AuthChallenge.Complete
    }

    override suspend fun sendPasswordReset(email: String): AppResult<AuthChallenge> = retrying {
        auth.resetPasswordForEmail(email)
        // The reset is completed with a recovery OTP entered on the same auth OTP screen.
        AuthChallenge.EmailOtp(email)
    }

    /**
     * The two steps run in order inside one attempt. A wrong OTP stops before updateUser; an
     * updateUser failure after a successful verify is not undone.
     */
    override suspend fun completePasswordReset(email: String, otp: String, newPassword: String): AppResult<Unit> = once {
        // The recovery OTP establishes a recovery session.
        auth.verifyEmailOtp(type = OtpType.Email.RECOVERY, email = email, token = otp)
        // Then set the new password on that now-signed-in recovery session.
        auth.updateUser { password = newPassword }
        Unit
    }

    override suspend fun changePassword(currentPassword: String, newPassword: String): AppResult<Unit> = once {
        // Re-authenticate with the current password first, then set the new one. Without a
        // signed-in user that has an email, fail with SupabaseNotSignedInException.
        val email = auth.currentUserOrNull()?.email ?: throw SupabaseNotSignedInException()
        // A wrong current password throws here, so updateUser below never runs.
        auth.signInWith(Email) {
            this.email = email
            this.password = currentPassword
        }
        auth.updateUser { password = newPassword }
        Unit
    }

    override suspend fun changeEmail(newEmail: String): AppResult<AuthChallenge> = retrying {
        // Supabase sends an email_change OTP to the new address.
        auth.updateUser { email = newEmail }
        // The returned challenge carries the new address, which verifyEmailChangeOtp must be
        // given.
        AuthChallenge.EmailOtp(newEmail)
    }

    override suspend fun verifyEmailChangeOtp(newEmail: String, otp: String): AppResult<Unit> = once {
        auth.verifyEmailOtp(type = OtpType.Email.EMAIL_CHANGE, email = newEmail, token = otp)
        Unit
    }

    override suspend fun signOutOtherSessions(): AppResult<Unit> = retrying {
        // OTHERS keeps this device signed in and ends every other session.
        auth.signOut(SignOutScope.OTHERS)
        Unit
    }

    /** Single attempt. */
    private suspend fun <T> once(block: suspend () -> T): AppResult<T> = try {
        AppResult.Success(block())
    } catch (ce: CancellationException) {
        throw ce
    } catch (t: Throwable) {
        AppResult.Failure(t.toSupabaseAppError())
    }

    /** Retried via [retryIdempotent], for calls that are safe to repeat. */
    private suspend fun <T> retrying(block: suspend () -> T): AppResult<T> = try {
        // Only the exception left after retryIdempotent gives up reaches the Throwable branch
        // below.
        AppResult.Success(retryIdempotent(block = block))
    } catch (ce: CancellationException) {
        throw ce
    } catch (t: Throwable) {
        AppResult.Failure(t.toSupabaseAppError())
    }
}
