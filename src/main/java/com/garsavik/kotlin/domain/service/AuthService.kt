package com.garsavik.kotlin.domain.service

import com.garsavik.kotlin.core.result.AppResult
import com.garsavik.kotlin.domain.model.AppSession
import com.garsavik.kotlin.domain.model.GoogleIdCredential
import kotlinx.coroutines.flow.StateFlow

/**
 * Authentication. Domain code and UI depend only on this type, never on how
 * auth is implemented underneath.
 *
 * Every operation returns an [AppResult] rather than throwing; sign-in style
 * operations return an [AuthChallenge] for the caller to act on.
 */
interface AuthService {
  /** The current session. */
  val session: StateFlow<AppSession?>

  /**
   * Whether the initial session load is still in progress. Consumers that need
   * to distinguish "still loading" from "signed out" collect this instead of
   * re-deriving the signal from [session].
   */
  val isSessionLoading: StateFlow<Boolean>

  /**
   * Suspends until the underlying session source has finished its initial load.
   */
  suspend fun awaitInitialization()

  /** Sign in with email + password. */
  suspend fun signIn(email: String, password: String): AppResult<AuthChallenge>

  /** Create an account with a display [name]. */
  suspend fun signUp(name: String, email: String, password: String): AppResult<AuthChallenge>

  /** Verify an email OTP. */
  suspend fun verifyEmailOtp(email: String, otp: String): AppResult<AuthChallenge>

  /** Resend an email OTP. */
  suspend fun resendEmailOtp(email: String): AppResult<Unit>

  /** Verify an email-change OTP for [newEmail]. */
  suspend fun verifyEmailChangeOtp(newEmail: String, otp: String): AppResult<Unit>

  /** Verify a login OTP. */
  suspend fun verifyLoginOtp(email: String, otp: String): AppResult<AuthChallenge>

  /** Trigger a passwordless login OTP for [email]. */
  suspend fun sendLoginOtp(email: String): AppResult<AuthChallenge>

  /** Verify the reset OTP and set [newPassword]. */
  suspend fun completePasswordReset(email: String, otp: String, newPassword: String): AppResult<Unit>

  /** Change the account password from [currentPassword] to [newPassword]. */
  suspend fun changePassword(currentPassword: String, newPassword: String): AppResult<Unit>

  /** Send a password-reset OTP to [email]. */
  suspend fun sendPasswordReset(email: String): AppResult<AuthChallenge>

  /** Sign in with a Google ID token. */
  suspend fun signInWithGoogle(credential: GoogleIdCredential): AppResult<AuthChallenge>

  /**
   * Initiate an email-address change; the change is completed by
   * [verifyEmailChangeOtp].
   */
  suspend fun changeEmail(newEmail: String): AppResult<AuthChallenge>

  /** Sign out. */
  suspend fun signOut(): AppResult<Unit>

  /**
   * Invalidate every other active session for this user, keeping the
   * current one.
   */
  suspend fun signOutOtherSessions(): AppResult<Unit>
}
