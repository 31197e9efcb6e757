/*
 * Upload state: bytes transferred so far, or the finished file's details.
 */
package com.garsavik.kotlin.domain.model

sealed interface UploadProgress {
    data class Transferring(
        val bytesSent: Long,
        val totalBytes: Long,
    ) : UploadProgress

    data class Completed(
        val file: UploadedFile,
    ) : UploadProgress
}
