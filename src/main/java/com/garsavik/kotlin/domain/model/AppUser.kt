/*
 * A user needs only an id; other fields default to null, and emailVerified to false.
 */
package com.garsavik.kotlin.domain.model

data class AppUser(
    val id: UserID,
    val email: String? = null,
    val name: String? = null,
    val image: String? = null,
    val emailVerified: Boolean = false,
    val bio: String? = null,
    val phone: String? = null,
    val location: String? = null,
)
