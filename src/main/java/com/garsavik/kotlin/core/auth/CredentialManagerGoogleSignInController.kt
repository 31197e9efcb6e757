/*
 * Runs Google sign-in through the Credential Manager and turns its outcome into a
 * GoogleSignInResult. retrieveIdToken sends a SHA-256 hash of a fresh random nonce with the
 * request and returns the Google ID token together with the raw nonce. The credential exceptions
 * it catches map to Cancelled, NoCredential or Failure.
 */
package com.garsavik.kotlin.core.auth

import android.app.Activity
import android.content.Context
import androidx.credentials.CredentialManager
import androidx.credentials.CustomCredential
import androidx.credentials.GetCredentialRequest
import androidx.credentials.exceptions.GetCredentialCancellationException
import androidx.credentials.exceptions.GetCredentialException
import androidx.credentials.exceptions.NoCredentialException
import com.google.android.libraries.identity.googleid.GetGoogleIdOption
import com.google.android.libraries.identity.googleid.GoogleIdTokenCredential
import com.google.android.libraries.identity.googleid.GoogleIdTokenParsingException
import com.garsavik.kotlin.domain.model.GoogleIdCredential
import dagger.hilt.android.qualifiers.ApplicationContext
import java.security.MessageDigest
import java.util.UUID
import javax.inject.Inject
import javax.inject.Singleton

/**
 * Sent as the server client ID; while this is blank, isConfigured is false and sign-in fails
 * before any request is made.
 */
private const val GOOGLE_WEB_CLIENT_ID = "placeholder.apps.googleusercontent.com"

@Singleton
class CredentialManagerGoogleSignInController @Inject constructor(
    @ApplicationContext context: Context,
) : GoogleSignInController {
    /**
     * Built from the application context, so the singleton holds no Activity; each call supplies
     * the Activity that shows the UI.
     */
    private val credentialManager = CredentialManager.create(context)

    override fun isConfigured(): Boolean = !GOOGLE_WEB_CLIENT_ID.isBlank()

    override suspend fun retrieveIdToken(activity: Activity): GoogleSignInResult {
        if (!isConfigured()) return GoogleSignInResult.Failure(null)
        // Google receives only the hash; the raw nonce is handed back with the token.
        val rawNonce = UUID.randomUUID().toString()
        // With filtering off, every Google account on the device is offered, not only accounts
        // already authorized for this app.
        val googleIdOption = GetGoogleIdOption.Builder()
            .setFilterByAuthorizedAccounts(false)
            .setServerClientId(GOOGLE_WEB_CLIENT_ID)
            .setNonce(rawNonce.sha256())
            .build()
        val request = GetCredentialRequest.Builder().addCredentialOption(googleIdOption).build()
        return try {
            val result = credentialManager.getCredential(activity, request)
            val credential = result.credential
            // Any other credential yields Failure(null), the same result as an unconfigured
            // client.
            if (credential is CustomCredential &&
                credential.type == GoogleIdTokenCredential.TYPE_GOOGLE_ID_TOKEN_CREDENTIAL
            ) {
                val googleUser = GoogleIdTokenCredential.createFrom(credential.data)
                GoogleSignInResult.Success(GoogleIdCredential(googleUser.idToken, rawNonce))
            } else {
                GoogleSignInResult.Failure(null)
            }
        } catch (_: GetCredentialCancellationException) {
            // Both this and NoCredentialException subclass GetCredentialException, so they must be
            // caught first, or they would be reported as Failure.
            GoogleSignInResult.Cancelled
        } catch (_: NoCredentialException) {
            GoogleSignInResult.NoCredential
        } catch (error: GoogleIdTokenParsingException) {
            GoogleSignInResult.Failure(error.message)
        } catch (error: GetCredentialException) {
            GoogleSignInResult.Failure(error.message)
        }
    }

    /**
     * Each of the 32 digest bytes becomes two lowercase hex digits, giving 64 characters; 0x0a
     * becomes "0a" and -1 becomes "ff".
     */
    private fun String.sha256(): String {
        val bytes = toByteArray()
        return MessageDigest.getInstance("SHA-256").digest(bytes).joinToString("") { "%02x".format(it) }
    }
}
