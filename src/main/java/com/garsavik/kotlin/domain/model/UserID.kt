/*
 * Wraps a user ID string; construction throws IllegalArgumentException if blank.
 */
package com.garsavik.kotlin.domain.model

@JvmInline
value class UserID(val rawValue: String) {
    init {
        require(rawValue.isNotBlank()) { "User ID must not be blank." }
    }
}
