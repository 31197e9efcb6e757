/*
 * Lifecycle states of an upload job; Complete forces full progress.
 */
package com.garsavik.kotlin.feature.upload

enum class UploadJobStatus {
    Pending,
    Uploading,
    Complete,
    Failed,
}
