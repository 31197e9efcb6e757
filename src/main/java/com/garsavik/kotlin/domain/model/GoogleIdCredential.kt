/*
 * Pairs an ID token with its rawNonce; both are required strings.
 */
package com.garsavik.kotlin.domain.model

data class GoogleIdCredential(
    val idToken: String,
    val rawNonce: String,
)
