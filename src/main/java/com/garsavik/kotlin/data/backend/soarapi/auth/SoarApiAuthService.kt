/*
 * Implements the app's authentication service against a remote auth API over HTTP. Each operation
 * encodes a private serializable request class as JSON, posts it to a path in the Auth area
 * through SoarApiHttpClient, and turns any non-2xx status into a failure decoded by
 * SoarApiEnvelopeDecoder. Operations that sign a user in then pass the response to
 * establishSession, which needs an auth token and a readable user before it hands that user to
 * SoarApiSessionCoordinator. The session and loading flows, restoring and clearing all belong to
 * the coordinator, so this class never holds session state itself.
 */
package com.garsavik.kotlin.data.backend.soarapi.auth

import com.garsavik.kotlin.core.result.AppError
import com.garsavik.kotlin.core.result.AppResult
import com.garsavik.kotlin.data.backend.soarapi.http.SoarApiArea
import com.garsavik.kotlin.data.backend.soarapi.http.SoarApiEndpoint
import com.garsavik.kotlin.data.backend.soarapi.http.SoarApiEnvelopeDecoder
import com.garsavik.kotlin.data.backend.soarapi.http.SoarApiHttpClient
import com.garsavik.kotlin.data.backend.soarapi.http.SoarApiRequest
import com.garsavik.kotlin.data.backend.soarapi.http.SoarApiResponse
import com.garsavik.kotlin.data.backend.soarapi.session.SoarApiSessionCoordinator
import com.garsavik.kotlin.domain.model.AppSession
import com.garsavik.kotlin.domain.model.AppUser
import com.garsavik.kotlin.domain.model.GoogleIdCredential
import com.garsavik.kotlin.domain.model.UserID
import com.garsavik.kotlin.domain.service.AuthChallenge
import com.garsavik.kotlin.domain.service.AuthService

import io.ktor.http.HttpMethod

import java.util.concurrent.CancellationException

import javax.inject.Inject
import javax.inject.Singleton

import kotlinx.coroutines.flow.StateFlow
import kotlinx.serialization.Serializable
import kotlinx.serialization.decodeFromString
import kotlinx.serialization.encodeToString
import kotlinx.serialization.json.Json

/**
 * Singleton scope gives one shared instance, so all callers see the same coordinator flows.
 */
@Singleton
class SoarApiAuthService @Inject constructor(
    private val httpClient: SoarApiHttpClient,
    private val sessionCoordinator: SoarApiSessionCoordinator
) : AuthService {
    /**
     * Responses may carry fields that the private response classes don't model; ignoreUnknownKeys
     * keeps those fields from failing decoding.
     */
    private val json = Json {
        ignoreUnknownKeys = true
        explicitNulls = false
    }

    /**
     * Both flows come straight from the coordinator, so every change to them happens there and not
     * here.
     */
    override val session: StateFlow<AppSession?> = sessionCoordinator.session
    override val isSessionLoading: StateFlow<Boolean> = sessionCoordinator.isLoading

    /**
     * Initialization is only the coordinator's restore; when this returns depends entirely on that
     * call.
     */
    override suspend fun awaitInitialization() {
        sessionCoordinator.restore()
    }

    /**
     * Builds the same unauthenticated POST that post would build. After flatMapBetterAuth only a
     * 2xx response reaches establishSession.
     */
    override suspend fun signIn(email: String, password: String): AppResult<AuthChallenge> {
        val response = httpClient.execute(
            SoarApiRequest(
                endpoint = SoarApiEndpoint(SoarApiArea.Auth, "sign-in/email"),
                method = HttpMethod.Post,
                body = json.encodeToString(SignInEmailRequest(email = email, password = password)),
                authenticated = false
            )
        ).flatMapBetterAuth()
        // Complete is returned only after the token, user decoding and coordinator establish have
        // all succeeded.
        return establishSession(response, AuthChallenge.Complete)
    }

    /**
     * The provider is fixed to "google"; the ID token and its raw nonce are sent together as a
     * nested idToken object.
     */
    override suspend fun signInWithGoogle(credential: GoogleIdCredential): AppResult<AuthChallenge> {
        val response = httpClient.execute(
            SoarApiRequest(
                endpoint = SoarApiEndpoint(SoarApiArea.Auth, "sign-in/social"),
                method = HttpMethod.Post,
                body = json.encodeToString(
                    SocialSignInRequest(
                        provider = "google",
                        idToken = NativeIdToken(token = credential.idToken, nonce = credential.rawNonce)
                    )
                ),
                authenticated = false
            )
        ).flatMapBetterAuth()
        return establishSession(response, AuthChallenge.Complete)
    }

    override suspend fun signUp(name: String, email: String, password: String): AppResult<AuthChallenge> {
        val signUp = httpClient.execute(
            SoarApiRequest(
                endpoint = SoarApiEndpoint(SoarApiArea.Auth, "sign-up/email"),
                method = HttpMethod.Post,
                body = json.encodeToString(SignUpEmailRequest(email = email, password = password, name = name)),
                authenticated = false
            )
        ).flatMapBetterAuth()
        // A failed sign-up returns at once, so no verification code is sent for it.
        if (signUp is AppResult.Failure) return signUp

        // Sign-up opens no session. Its response body is ignored and a verification code is sent
        // to the same email; if that send fails, the failure is returned even though the account
        // request already succeeded.
        return when (
            val verification = post(
                "email-otp/send-verification-otp",
                SendEmailOtpRequest(email = email, type = EMAIL_VERIFICATION)
            )
        ) {
            is AppResult.Success -> AppResult.Success(AuthChallenge.EmailOtp(email = email))
            is AppResult.Failure -> verification
        }
    }

    /**
     * The authenticated sign-out request runs first, and its result is then handed to the
     * coordinator, which decides what is cleared and what is returned.
     */
    override suspend fun signOut(): AppResult<Unit> = sessionCoordinator.clearAfterTerminalSessionAction(
        postUnit("sign-out", EmptyRequest, authenticated = true)
    )

    /**
     * A successful code check is treated as a sign-in, so its response must carry a token and a
     * user.
     */
    override suspend fun verifyEmailOtp(email: String, otp: String): AppResult<AuthChallenge> {
        val response = post(
            "email-otp/verify-email",
            VerifyOtpRequest(email = email, otp = otp)
        )
        return establishSession(response, AuthChallenge.Complete)
    }

    /**
     * Uses the same code type as the send in signUp, so a resend matches the original verification
     * flow.
     */
    override suspend fun resendEmailOtp(email: String): AppResult<Unit> = postUnit(
        "email-otp/send-verification-otp",
        SendEmailOtpRequest(email = email, type = EMAIL_VERIFICATION)
    )

    /**
     * Differs from resendEmailOtp only in sending the SIGN_IN type; the caller is told to expect a
     * code at the given email.
     */
    override suspend fun sendLoginOtp(email: String): AppResult<AuthChallenge> = when (
        val response = post(
            "email-otp/send-verification-otp",
            SendEmailOtpRequest(email = email, type = SIGN_IN)
        )
    ) {
        is AppResult.Success -> AppResult.Success(AuthChallenge.EmailOtp(email = email))
        is AppResult.Failure -> response
    }

    /**
     * Like verifyEmailOtp, a valid login code opens a session through establishSession.
     */
    override suspend fun verifyLoginOtp(email: String, otp: String): AppResult<AuthChallenge> {
        val response = post(
            "sign-in/email-otp",
            VerifyOtpRequest(email = email, otp = otp)
        )
        return establishSession(response, AuthChallenge.Complete)
    }

    /**
     * On success the caller is sent on to enter a code emailed to the address; that code is later
     * passed to completePasswordReset.
     */
    override suspend fun sendPasswordReset(email: String): AppResult<AuthChallenge> = when (
        val response = post(
            "forget-password/email-otp",
            EmailRequest(email = email)
        )
    ) {
        is AppResult.Success -> AppResult.Success(AuthChallenge.EmailOtp(email = email))
        is AppResult.Failure -> response
    }

    /**
     * The reset opens no session and the response body is discarded, so the user must still sign
     * in afterwards.
     */
    override suspend fun completePasswordReset(email: String, otp: String, newPassword: String): AppResult<Unit> = postUnit(
        "email-otp/reset-password",
        ResetPasswordRequest(email = email, otp = otp, password = newPassword)
    )

    /**
     * revokeOtherSessions is always false here; signOutOtherSessions is the separate call that
     * revokes them.
     */
    override suspend fun changePassword(currentPassword: String, newPassword: String): AppResult<Unit> = postUnit(
        "change-password",
        ChangePasswordRequest(
            currentPassword = currentPassword,
            newPassword = newPassword,
            revokeOtherSessions = false
        ),
        authenticated = true
    )

    /**
     * The challenge carries the new address, because confirmation happens through a link sent
     * there and not through a code.
     */
    override suspend fun changeEmail(newEmail: String): AppResult<AuthChallenge> = when (
        val response = post(
            "change-email",
            ChangeEmailRequest(newEmail = newEmail),
            authenticated = true
        )
    ) {
        is AppResult.Success -> AppResult.Success(AuthChallenge.LinkConfirmation(email = newEmail))
        is AppResult.Failure -> response
    }

    /**
     * Makes no network call and ignores both arguments: it always fails with the
     * link_confirmation_required code.
     */
    override suspend fun verifyEmailChangeOtp(newEmail: String, otp: String): AppResult<Unit> = AppResult.Failure(
        AppError(
            message = "Confirm your email change from the link we emailed you.",
            code = "link_confirmation_required"
        )
    )

    override suspend fun signOutOtherSessions(): AppResult<Unit> = postUnit(
        "revoke-other-sessions",
        EmptyRequest,
        authenticated = true
    )

    /**
     * The function is inline with a reified type, so encodeToString can resolve the serializer for
     * each concrete request class at the call site.
     */
    private suspend inline fun <reified T> post(
        path: String,
        body: T,
        authenticated: Boolean = false
    ): AppResult<SoarApiResponse> = httpClient.execute(
        SoarApiRequest(
            endpoint = SoarApiEndpoint(SoarApiArea.Auth, path),
            method = HttpMethod.Post,
            body = json.encodeToString(body),
            authenticated = authenticated
        )
    ).flatMapBetterAuth()

    /**
     * Keeps only success or failure; the response body is dropped.
     */
    private suspend inline fun <reified T> postUnit(
        path: String,
        body: T,
        authenticated: Boolean = false
    ): AppResult<Unit> = when (val response = post(path, body, authenticated)) {
        is AppResult.Success -> AppResult.Success(Unit)
        is AppResult.Failure -> response
    }

    /**
     * The flow is: pass any failure through, check status, require the token, decode the user,
     * then ask the coordinator to establish the session.
     */
    private suspend fun establishSession(
        response: AppResult<SoarApiResponse>,
        challenge: AuthChallenge
    ): AppResult<AuthChallenge> = when (response) {
        is AppResult.Failure -> response
        is AppResult.Success -> {
            val soarResponse = response.data
            // Every caller in this class has already filtered the response with flatMapBetterAuth,
            // so this branch matters only for a response that was not filtered.
            if (soarResponse.statusCode !in 200..299) {
                AppResult.Failure(SoarApiEnvelopeDecoder.decodeBetterAuthError(soarResponse))
            } else if (soarResponse.authToken == null) {
                AppResult.Failure(
                    AppError(
                        message = "Sign in did not return a secure session. Please try again.",
                        code = "missing_auth_token",
                        requestId = soarResponse.requestId
                    )
                )
            } else {
                // Decoding and establishing the session share one error path; cancellation still propagates.
                try {
                    // A body with no user, or a null user, decodes without error and gives null
                    // here; a user without an id throws and is caught below.
                    val user = json.decodeFromString<BetterAuthSessionResponse>(soarResponse.body).user?.toAppUser()
                    if (user == null) {
                        AppResult.Failure(
                            AppError(
                                message = "We could not read the signed-in user.",
                                code = "serialization_error",
                                requestId = soarResponse.requestId
                            )
                        )
                    } else {
                        // The challenge is returned only if the coordinator accepts the user; its
                        // failure is passed on unchanged.
                        when (val established = sessionCoordinator.establish(user)) {
                            is AppResult.Success -> AppResult.Success(challenge)
                            is AppResult.Failure -> established
                        }
                    }
                } catch (cancellation: CancellationException) {
                    // Rethrowing keeps coroutine cancellation from being turned into a
                    // serialization_error result.
                    throw cancellation
                } catch (throwable: Throwable) {
                    AppResult.Failure(
                        AppError(
                            message = "We could not read the signed-in user.",
                            cause = throwable,
                            code = "serialization_error",
                            requestId = soarResponse.requestId
                        )
                    )
                }
            }
        }
    }

    /**
     * Transport failures pass through untouched, and a 2xx response stays a success. Any other
     * status, for example 401, becomes a failure built from the response body.
     */
    private fun AppResult<SoarApiResponse>.flatMapBetterAuth(): AppResult<SoarApiResponse> = when (this) {
        is AppResult.Failure -> this
        is AppResult.Success -> if (data.statusCode in 200..299) {
            this
        } else {
            AppResult.Failure(SoarApiEnvelopeDecoder.decodeBetterAuthError(data))
        }
    }

    /**
     * Missing email, name or image map to null, and a missing emailVerified maps to false, because
     * of the defaults in BetterAuthUser.
     */
    private fun BetterAuthUser.toAppUser() = AppUser(
        id = UserID(id),
        email = email,
        name = name,
        image = image,
        emailVerified = emailVerified
    )

    /**
     * Serializes as an empty JSON object, so body-less endpoints still receive a JSON body.
     */
    @Serializable
    private data object EmptyRequest

    @Serializable
    private data class SignInEmailRequest(
        val email: String,
        val password: String
    )

    @Serializable
    private data class SignUpEmailRequest(
        val email: String,
        val password: String,
        val name: String
    )

    @Serializable
    private data class SocialSignInRequest(
        val provider: String,
        val idToken: NativeIdToken
    )

    @Serializable
    private data class NativeIdToken(
        val token: String,
        val nonce: String
    )

    @Serializable
    private data class SendEmailOtpRequest(
        val email: String,
        val type: String
    )

    @Serializable
    private data class VerifyOtpRequest(
        val email: String,
        val otp: String
    )

    @Serializable
    private data class EmailRequest(val email: String)

    @Serializable
    private data class ResetPasswordRequest(
        val email: String,
        val otp: String,
        val password: String
    )

    @Serializable
    private data class ChangePasswordRequest(
        val currentPassword: String,
        val newPassword: String,
        val revokeOtherSessions: Boolean
    )

    @Serializable
    private data class ChangeEmailRequest(val newEmail: String)

    /**
     * The default lets a response with no user field decode, and establishSession then reports it
     * as unreadable.
     */
    @Serializable
    private data class BetterAuthSessionResponse(
        val user: BetterAuthUser? = null
    )

    /**
     * Only id is required; every other field has a default.
     */
    @Serializable
    private data class BetterAuthUser(
        val id: String,
        val email: String? = null,
        val name: String? = null,
        val image: String? = null,
        val emailVerified: Boolean = false
    )

    /**
     * Values for the OTP type field: EMAIL_VERIFICATION is used for sign-up and resend, SIGN_IN
     * for login codes.
     */
    private companion object {
        const val EMAIL_VERIFICATION = "email-verification"
        const val SIGN_IN = "sign-in"
    }
}
