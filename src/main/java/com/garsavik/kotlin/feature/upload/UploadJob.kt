/*
 * Describes one upload's file, sizes and status, and derives its progress fraction.
 */
package com.garsavik.kotlin.feature.upload

import android.net.Uri
import kotlin.ranges.coerceIn

data class UploadJob(
    val id: String,
    val uri: Uri,
    val fileName: String,
    val contentType: String?,
    val totalBytes: Long,
    val bytesSent: Long,
    val status: UploadJobStatus,
    val errorMessage: String? = null,
    val storagePath: String? = null,
) {
    /**
     * Ratio of sent to total bytes, clamped: 50 of 200 gives 0.25.
     */
    val progressFraction: Float
        get() =
            when (status) {
                // Complete always shows full progress regardless of byte counts.
                UploadJobStatus.Complete -> 1f
                else ->
                    if (totalBytes > 0L) {
                        (bytesSent.toFloat() / totalBytes.toFloat()).coerceIn(0f, 1f)
                    } else {
                        // A zero or negative total skips the division and reads as zero.
                        0f
                    }
            }
}
