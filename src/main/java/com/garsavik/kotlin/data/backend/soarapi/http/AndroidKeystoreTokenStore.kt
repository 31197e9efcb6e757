/*
 * Keeps one session token encrypted on disk with an AES-GCM key held in the Android keystore,
 * using a namespace that supplies both the file name and the key alias. Reads, replacements and
 * clears all run under one mutex, so this instance never interleaves file or key changes. A failed
 * decrypt throws after deleting both the file and the key, while a failed encrypt deletes the key
 * and retries once. New ciphertext goes to a side file first and is then renamed over the token
 * file.
 */
package com.garsavik.kotlin.data.backend.soarapi.http

import android.content.Context
import android.security.keystore.KeyGenParameterSpec
import android.security.keystore.KeyProperties
import com.garsavik.kotlin.core.backend.SoarApiConfig
import dagger.hilt.android.qualifiers.ApplicationContext
import java.io.File
import java.security.KeyStore
import javax.crypto.Cipher
import javax.crypto.KeyGenerator
import javax.crypto.SecretKey
import javax.crypto.spec.GCMParameterSpec
import javax.inject.Inject
import javax.inject.Singleton
import kotlinx.coroutines.sync.Mutex
import kotlinx.coroutines.sync.withLock

@Singleton
class AndroidKeystoreTokenStore @Inject constructor(
    @ApplicationContext context: Context,
    config: SoarApiConfig,
) : SecureTokenStore {
    private val applicationContext = context.applicationContext
    private val namespace = SecureTokenNamespace.create(
        applicationId = "com.garsavik.kotlin",
        buildType = "release",
        apiOrigin = config.baseUrl,
    )
    /**
     * The directory is created once at construction, and the result of mkdirs is ignored.
     */
    private val directory = File(applicationContext.filesDir, SESSION_DIRECTORY).apply { mkdirs() }
    private val tokenFile = File(directory, namespace.fileName)
    private val mutex = Mutex()

    override suspend fun read(): String? = mutex.withLock {
        if (!tokenFile.exists()) {
            return@withLock null
        }

        // On any decrypt failure, including a bad header, the file and key are both discarded, so
        // the next replace starts with a new key. The caller gets an exception, not null.
        runCatching { decrypt(tokenFile.readBytes()) }
            .getOrElse { cause ->
                tokenFile.delete()
                deleteKey()
                throw SecureTokenStoreException(
                    "The secure session could not be restored.",
                    cause,
                )
            }
    }

    override suspend fun replace(token: String) = mutex.withLock {
        require(token.isNotBlank()) { "Signed session tokens must not be blank." }
        // Writing to a ".new" sibling and renaming it leaves the old token file untouched if the
        // write fails.
        val replacement = File(directory, "${namespace.fileName}.new")
        try {
            replacement.writeBytes(encryptAfterKeyRecovery(token))
            if (!replacement.renameTo(tokenFile)) {
                throw SecureTokenStoreException("The secure session could not be replaced.")
            }
        } finally {
            // After a successful rename this file no longer exists, so the delete only removes a
            // leftover from a failed write or rename.
            replacement.delete()
        }
    }

    override suspend fun clear() = mutex.withLock {
        // A missing file counts as already cleared. Only a failed delete of an existing file
        // throws.
        if (tokenFile.exists() && !tokenFile.delete()) {
            throw SecureTokenStoreException("The secure session could not be cleared.")
        }
    }

    private fun encryptAfterKeyRecovery(token: String): ByteArray {
        // The first attempt uses the existing key. If it fails, the key is deleted so that
        // getOrCreateKey generates a fresh one for the second attempt.
        runCatching { encrypt(token) }.onSuccess { return it }
        deleteKey()
        return runCatching { encrypt(token) }
            .getOrElse { cause ->
                throw SecureTokenStoreException("The secure session could not be saved.", cause)
            }
    }

    // Blob layout: version byte, IV length byte, IV, then the GCM ciphertext with tag.
    private fun encrypt(token: String): ByteArray {
        val cipher = Cipher.getInstance(TRANSFORMATION)
        cipher.init(
            Cipher.ENCRYPT_MODE,
            getOrCreateKey(),
        )
        // The keystore refuses a caller-provided IV for encryption, so the cipher's own IV is stored.
        val iv = cipher.iv
        // For example, a 5-byte token gives 2 header bytes + 12 IV bytes + 5 ciphertext bytes + a
        // 16-byte tag = 35 bytes.
        return byteArrayOf(BLOB_VERSION, IV_SIZE_BYTES.toByte()) +
            iv +
            cipher.doFinal(token.toByteArray(Charsets.UTF_8))
    }

    private fun decrypt(blob: ByteArray): String {
        // A blob that passes this check but is shorter than 14 bytes makes copyOfRange throw, and
        // read handles that failure the same way.
        if (blob.size <= HEADER_SIZE ||
            blob[0] != BLOB_VERSION ||
            blob[1].toInt() != IV_SIZE_BYTES
        ) {
            throw SecureTokenStoreException("The secure session data is invalid.")
        }
        val iv = blob.copyOfRange(HEADER_SIZE, HEADER_SIZE + IV_SIZE_BYTES)
        val ciphertext = blob.copyOfRange(HEADER_SIZE + IV_SIZE_BYTES, blob.size)
        val cipher = Cipher.getInstance(TRANSFORMATION)
        cipher.init(
            Cipher.DECRYPT_MODE,
            getOrCreateKey(),
            GCMParameterSpec(TAG_SIZE_BITS, iv),
        )
        val plaintext = cipher.doFinal(ciphertext).toString(Charsets.UTF_8)
        // A blank result is rejected, matching the rule in replace that tokens are never blank.
        if (plaintext.isBlank()) {
            throw SecureTokenStoreException("The secure session data is invalid.")
        }
        return plaintext
    }

    private fun getOrCreateKey(): SecretKey {
        // The keystore must be loaded before it can be queried. An existing key under the alias is
        // reused; otherwise a 256-bit AES key limited to GCM without padding is generated.
        val keyStore = KeyStore.getInstance(ANDROID_KEYSTORE).apply { load(null) }
        (keyStore.getKey(namespace.alias, null) as? SecretKey)?.let { return it }

        val parameters =
            KeyGenParameterSpec.Builder(
                namespace.alias,
                KeyProperties.PURPOSE_ENCRYPT or KeyProperties.PURPOSE_DECRYPT,
            )
                .setBlockModes(KeyProperties.BLOCK_MODE_GCM)
                .setEncryptionPaddings(KeyProperties.ENCRYPTION_PADDING_NONE)
                .setKeySize(256)
                .build()
        return KeyGenerator.getInstance(KeyProperties.KEY_ALGORITHM_AES, ANDROID_KEYSTORE)
            .apply { init(parameters) }
            .generateKey()
    }

    private fun deleteKey() {
        // Errors here are swallowed, so key cleanup never hides the error that triggered it.
        runCatching {
            KeyStore.getInstance(ANDROID_KEYSTORE)
                .apply { load(null) }
                .deleteEntry(namespace.alias)
        }
    }

    private companion object {
        const val SESSION_DIRECTORY = "soar-api-session"
        const val ANDROID_KEYSTORE = "AndroidKeyStore"
        const val TRANSFORMATION = "AES/GCM/NoPadding"
        const val TAG_SIZE_BITS = 128
        const val IV_SIZE_BYTES = 12
        const val HEADER_SIZE = 2
        const val BLOB_VERSION = 1.toByte()
    }
}
