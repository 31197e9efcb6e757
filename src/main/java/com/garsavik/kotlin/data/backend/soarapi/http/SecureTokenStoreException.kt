/*
 * Error type for token store failures; clear() declares it as thrown.
 */
package com.garsavik.kotlin.data.backend.soarapi.http

class SecureTokenStoreException(message: String, cause: Throwable? = null) : Exception(message, cause)
