/*
 * Uploads byte arrays to a Supabase Storage bucket and reports progress as a flow of domain upload
 * states. Each upload goes to an object path built from the current user's id, a millisecond
 * timestamp and a cleaned file name. Storage status events are then mapped one by one through
 * toUploadProgress.
 */
package com.garsavik.kotlin.data.backend.supabase.repository

import com.garsavik.kotlin.data.backend.supabase.auth.SupabaseCurrentUser
import com.garsavik.kotlin.domain.model.UploadPolicy
import com.garsavik.kotlin.domain.model.UploadProgress
import com.garsavik.kotlin.domain.model.UploadedFile
import com.garsavik.kotlin.domain.service.UploadsRepository
import io.github.jan.supabase.SupabaseClient
import io.github.jan.supabase.storage.UploadStatus
import io.github.jan.supabase.storage.storage
import io.github.jan.supabase.storage.uploadAsFlow
import io.ktor.http.ContentType
import javax.inject.Inject
import javax.inject.Singleton
import kotlinx.coroutines.flow.Flow
import kotlinx.coroutines.flow.map

@Singleton
class SupabaseUploadsRepository @Inject constructor(
    supabaseClient: SupabaseClient,
    private val currentUser: SupabaseCurrentUser,
) : UploadsRepository {

    private val bucket = supabaseClient.storage[BUCKET_ID]

    override val policy: UploadPolicy = UploadPolicy(
        emptySet(),
        maxBytes = MAX_UPLOAD_BYTES,
        supportsUploadHistory = true,
    )

    override fun upload(
        fileName: String,
        contentType: String?,
        data: ByteArray,
    ): Flow<UploadProgress> {
        // The timestamp prefix keeps repeated uploads of the same name at different paths, e.g.
        // "uid/123-report.pdf".
        val objectPath = "${currentUser.requireId()}/${System.currentTimeMillis()}-${sanitizeFileName(fileName)}"
        // An unparseable content type becomes null, so the upload goes ahead without one instead
        // of failing.
        val type = contentType?.let { runCatching { ContentType.parse(it) }.getOrNull() }

        return bucket.uploadAsFlow(objectPath, data) {
            // Upsert replaces any object already stored at the same path.
            upsert = true
            if (type != null) {
                this.contentType = type
            }
        }.map { status -> status.toUploadProgress(contentType, data.size.toLong()) }
    }

    /**
     * Each run of other characters becomes one dash, so "my photo (1).png" gives
     * "my-photo-1-.png". "???" trims down to nothing and falls back to "upload".
     */
    private fun sanitizeFileName(fileName: String): String =
        fileName.trim()
            .replace(Regex("[^A-Za-z0-9._-]+"), "-")
            .trim('-')
            .ifBlank { "upload" }

    companion object {
        const val BUCKET_ID = "sample-uploads"
        private const val MAX_UPLOAD_BYTES = 25L * 1024 * 1024
    }
}

/**
 * The completed file records the caller's content type string and the local byte count, not values
 * from the server.
 */
internal fun UploadStatus.toUploadProgress(contentType: String?, sizeBytes: Long): UploadProgress =
    when (this) {
        is UploadStatus.Progress -> UploadProgress.Transferring(
            bytesSent = totalBytesSend,
            totalBytes = contentLength,
        )

        is UploadStatus.Success -> UploadProgress.Completed(
            file = UploadedFile(
                path = response.path,
                contentType = contentType,
                sizeBytes = sizeBytes,
            ),
        )
    }
