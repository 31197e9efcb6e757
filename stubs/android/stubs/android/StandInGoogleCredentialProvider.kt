// Stand-in for the Google Play services credential provider: answers Credential Manager's Google ID option with an ID token for a stand-in account.
package stubs.android

import android.app.Service
import android.content.Context
import android.content.Intent
import android.os.CancellationSignal
import android.os.IBinder
import androidx.credentials.ClearCredentialStateRequest
import androidx.credentials.CreateCredentialRequest
import androidx.credentials.CreateCredentialResponse
import androidx.credentials.CredentialManagerCallback
import androidx.credentials.CredentialProvider
import androidx.credentials.GetCredentialRequest
import androidx.credentials.GetCredentialResponse
import androidx.credentials.exceptions.ClearCredentialException
import androidx.credentials.exceptions.CreateCredentialException
import androidx.credentials.exceptions.CreateCredentialUnsupportedException
import androidx.credentials.exceptions.GetCredentialCancellationException
import androidx.credentials.exceptions.GetCredentialException
import androidx.credentials.exceptions.NoCredentialException
import com.google.android.libraries.identity.googleid.GetGoogleIdOption
import com.google.android.libraries.identity.googleid.GoogleIdTokenCredential
import java.security.MessageDigest
import java.time.Instant
import java.util.Base64
import java.util.concurrent.Executor
import kotlinx.serialization.json.buildJsonObject
import kotlinx.serialization.json.put

/**
 * Found by androidx.credentials the way it finds the Play services provider: the manifest declares
 * [StandInGoogleCredentialProviderHolder] with meta-data "androidx.credentials.CREDENTIAL_PROVIDER_KEY"
 * naming this class, which is used when the device has no framework credential service.
 *
 * The account picker's outcome is [picker]: the account is chosen, the user cancels, or the device
 * holds no Google account.
 */
class StandInGoogleCredentialProvider(@Suppress("UNUSED_PARAMETER") context: Context) : CredentialProvider {

    /** A Google account on the stand-in device. */
    data class Account(val email: String, val name: String, val subject: String = subjectOf(email))

    sealed interface Picker {
        data class Choose(val account: Account) : Picker
        data object Cancel : Picker
        data object NoAccount : Picker
    }

    override fun isAvailableOnDevice(): Boolean = true

    override fun onGetCredential(
        context: Context,
        request: GetCredentialRequest,
        cancellationSignal: CancellationSignal?,
        executor: Executor,
        callback: CredentialManagerCallback<GetCredentialResponse, GetCredentialException>,
    ) {
        // Only a GetGoogleIdOption is answered. The Play services provider also serves options
        // such as GetSignInWithGoogleOption and saved passwords, which here end in
        // NoCredentialException.
        val option = request.credentialOptions.filterIsInstance<GetGoogleIdOption>().firstOrNull()
        executor.execute {
            val outcome = picker
            when {
                // A request without the Google ID option asks for nothing this provider holds.
                option == null || outcome is Picker.NoAccount ->
                    callback.onError(NoCredentialException("No Google account on this device."))
                outcome is Picker.Cancel ->
                    callback.onError(GetCredentialCancellationException("The user closed the account picker."))
                outcome is Picker.Choose ->
                    callback.onResult(GetCredentialResponse(credentialFor(outcome.account, option)))
            }
        }
    }

    override fun onCreateCredential(
        context: Context,
        request: CreateCredentialRequest,
        cancellationSignal: CancellationSignal?,
        executor: Executor,
        callback: CredentialManagerCallback<CreateCredentialResponse, CreateCredentialException>,
    ) {
        // Every create request fails here, while the Play services provider can save passwords and
        // passkeys.
        executor.execute { callback.onError(CreateCredentialUnsupportedException("The stand-in only signs in with Google.")) }
    }

    override fun onClearCredential(
        request: ClearCredentialStateRequest,
        cancellationSignal: CancellationSignal?,
        executor: Executor,
        callback: CredentialManagerCallback<Void?, ClearCredentialException>,
    ) {
        executor.execute { callback.onResult(null) }
    }

    /** The ID token Google would issue to [option]'s server client for [account], carrying the option's nonce. */
    private fun credentialFor(account: Account, option: GetGoogleIdOption): GoogleIdTokenCredential {
        val header = buildJsonObject {
            put("alg", "RS256")
            put("typ", "JWT")
        }
        val now = Instant.now().epochSecond
        val payload = buildJsonObject {
            put("iss", "https://accounts.google.com")
            put("aud", option.serverClientId)
            put("sub", account.subject)
            put("email", account.email)
            put("email_verified", true)
            put("name", account.name)
            option.nonce?.let { put("nonce", it) }
            put("iat", now)
            put("exp", now + 3600)
        }
        val signedPart = base64Url(header.toString().toByteArray()) + "." + base64Url(payload.toString().toByteArray())
        // The third part is a bare SHA-256 of header and payload that anyone can recompute, not an
        // RS256 signature. Google signs its ID tokens with its RSA keys, so this token checks
        // against none of Google's published keys.
        val signature = base64Url(MessageDigest.getInstance("SHA-256").digest(signedPart.toByteArray()))
        return GoogleIdTokenCredential.Builder()
            .setId(account.email)
            .setIdToken("$signedPart.$signature")
            .setDisplayName(account.name)
            .build()
    }

    companion object {
        /** What the next account picker does; a test sets it before signing in. */
        @Volatile
        var picker: Picker = Picker.Choose(Account(email = "google.user@example.com", name = "Google User"))

        private fun base64Url(bytes: ByteArray): String = Base64.getUrlEncoder().withoutPadding().encodeToString(bytes)

        /**
         * Google's sub is a fixed numeric id for the account, whereas this one comes from the
         * lower-cased email. Each of the first ten digest bytes is written as its decimal 0 to
         * 255, giving 10 to 30 digits.
         */
        private fun subjectOf(email: String): String =
            MessageDigest.getInstance("SHA-256").digest(email.lowercase().toByteArray())
                .take(10).joinToString("") { (it.toInt() and 0xff).toString() }
    }
}

/** The manifest entry whose meta-data names [StandInGoogleCredentialProvider]; never started. */
class StandInGoogleCredentialProviderHolder : Service() {
    override fun onBind(intent: Intent?): IBinder? = null
}
