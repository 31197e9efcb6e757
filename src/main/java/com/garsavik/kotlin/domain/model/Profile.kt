/*
 * Profile keyed by a user id; all other fields are nullable and default to null.
 */
package com.garsavik.kotlin.domain.model

data class Profile(
    val id: UserID,
    val name: String? = null,
    val bio: String? = null,
    val phone: String? = null,
    val location: String? = null,
    val image: String? = null,
    val updatedAt: String? = null,
)
