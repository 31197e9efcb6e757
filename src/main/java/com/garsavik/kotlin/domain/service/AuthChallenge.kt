package com.garsavik.kotlin.domain.service

/** What an auth step still needs from the user before the session is complete. */
sealed interface AuthChallenge {
  /** Signed in; nothing more to do. */
  data object Complete : AuthChallenge

  /** A one-time code was emailed to [email]. */
  data class EmailOtp(val email: String) : AuthChallenge

  /** A confirmation link was emailed to [email]. */
  data class LinkConfirmation(val email: String) : AuthChallenge
}
