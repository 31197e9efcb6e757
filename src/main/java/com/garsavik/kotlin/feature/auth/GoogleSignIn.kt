/*
 * Runs two awaited steps in order: the account picker, then, only when the picker yields a
 * credential, the backend sign-in with it. A backend failure returns the backend's own message,
 * while the other picker outcomes return the caller's texts.
 */
package com.garsavik.kotlin.feature.auth

import android.app.Activity
import com.garsavik.kotlin.core.auth.GoogleSignInController
import com.garsavik.kotlin.core.auth.GoogleSignInResult
import com.garsavik.kotlin.core.result.AppResult
import com.garsavik.kotlin.domain.service.AuthService

/**
 * Shows the Google account picker and hands its ID token to the backend. Returns the message to
 * show, or null when the session was established or the user cancelled the picker.
 */
internal suspend fun runGoogleSignIn(
    googleSignInController: GoogleSignInController,
    authService: AuthService,
    activity: Activity,
    noAccountMessage: String,
    failedMessage: String,
): String? = when (val google = googleSignInController.retrieveIdToken(activity)) {
    is GoogleSignInResult.Success -> when (val result = authService.signInWithGoogle(google.credential)) {
        is AppResult.Success -> null
        is AppResult.Failure -> result.error.message
    }
    GoogleSignInResult.Cancelled -> null
    // Having no usable account on the device returns the caller's no-account text rather than
    // null.
    GoogleSignInResult.NoCredential -> noAccountMessage
    is GoogleSignInResult.Failure -> failedMessage
}
