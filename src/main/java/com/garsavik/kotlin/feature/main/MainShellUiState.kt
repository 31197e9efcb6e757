/*
 * Sign-out UI state: progress flag plus an optional error message.
 */
package com.garsavik.kotlin.feature.main

data class MainShellUiState(
    val isSigningOut: Boolean = false,
    val signOutError: String? = null,
)
