/*
 * Holds the user a session belongs to, its only field.
 */
package com.garsavik.kotlin.domain.model

data class AppSession(
    val user: AppUser,
)
