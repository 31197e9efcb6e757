/*
 * The four outcomes of a Google sign-in attempt; only Success carries a credential, and Failure's
 * message may be null.
 */
package com.garsavik.kotlin.core.auth

import com.garsavik.kotlin.domain.model.GoogleIdCredential

sealed interface GoogleSignInResult {
    data class Success(val credential: GoogleIdCredential) : GoogleSignInResult
    data object Cancelled : GoogleSignInResult
    data object NoCredential : GoogleSignInResult
    data class Failure(val message: String?) : GoogleSignInResult
}
