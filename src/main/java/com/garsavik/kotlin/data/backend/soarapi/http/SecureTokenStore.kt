/*
 * Contract for reading, replacing and clearing a single stored session token.
 */
package com.garsavik.kotlin.data.backend.soarapi.http

interface SecureTokenStore {
    suspend fun read(): String?
    suspend fun replace(token: String)
    @Throws(SecureTokenStoreException::class)
    suspend fun clear()
}
