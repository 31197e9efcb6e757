/*
 * Contract for checking sign-in setup and fetching a Google ID token through an Activity.
 */
package com.garsavik.kotlin.core.auth

import android.app.Activity

interface GoogleSignInController {
    fun isConfigured(): Boolean

    suspend fun retrieveIdToken(activity: Activity): GoogleSignInResult
}
