/*
 * Screen state holding upload jobs, empty by default, and an optional error.
 */
package com.garsavik.kotlin.feature.upload

data class UploadUiState(
    val jobs: List<UploadJob> = emptyList(),
    val errorMessage: String? = null,
)
