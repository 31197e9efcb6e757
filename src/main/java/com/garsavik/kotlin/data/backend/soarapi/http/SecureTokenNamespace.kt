/*
 * Derives a key alias and a file name from the app id, build type and API origin, so each
 * combination gets its own hashed namespace and equal inputs always give equal names.
 */
package com.garsavik.kotlin.data.backend.soarapi.http

import java.security.MessageDigest

internal data class SecureTokenNamespace(val alias: String, val fileName: String) {
    companion object {
        fun create(applicationId: String, buildType: String, apiOrigin: String): SecureTokenNamespace {
            val source = "$applicationId|$buildType|$apiOrigin"
            // First 24 hex characters of the SHA-256 digest identify this app/build/origin combination.
            val digest = MessageDigest.getInstance("SHA-256")
                .digest(source.toByteArray(Charsets.UTF_8))
                .joinToString(separator = "") { "%02x".format(it) }
                .take(24)
            // Alias and file name share one digest, so they always pair up.
            return SecureTokenNamespace(alias = "soar-api-session-$digest", fileName = "$digest.bin")
        }
    }
}
