/*
 * Turns picked content URIs into upload jobs held in one state flow and drives each job through
 * validation, reading and upload. onUrisPicked builds the jobs and hands them to runUpload, which
 * checks type and size, reads the bytes on the IO dispatcher, then collects the repository's
 * progress flow. Every change to a job goes through updateJob, which finds the job by id inside an
 * atomic state update. clearFinished and consumeError let the UI prune the job list and dismiss
 * the screen-level message.
 */
package com.garsavik.kotlin.feature.upload

import android.content.ContentResolver
import android.content.Context
import android.net.Uri
import android.provider.OpenableColumns
import androidx.lifecycle.ViewModel
import androidx.lifecycle.viewModelScope
import com.garsavik.kotlin.R
import com.garsavik.kotlin.core.auth.SessionController
import com.garsavik.kotlin.core.result.toAppError
import com.garsavik.kotlin.domain.model.UploadPolicy
import com.garsavik.kotlin.domain.model.UploadProgress
import com.garsavik.kotlin.domain.service.UploadsRepository
import dagger.hilt.android.lifecycle.HiltViewModel
import dagger.hilt.android.qualifiers.ApplicationContext
import java.util.UUID
import javax.inject.Inject
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.launch
import kotlinx.coroutines.flow.MutableStateFlow
import kotlinx.coroutines.flow.StateFlow
import kotlinx.coroutines.flow.asStateFlow
import kotlinx.coroutines.flow.update
import kotlinx.coroutines.withContext

/**
 * Reads each selected file and uploads it through [UploadsRepository.upload], mirroring its
 * [UploadProgress] into per-file [UploadJob] state for the list UI. Files upload one at a time.
 */
@HiltViewModel
class UploadViewModel @Inject constructor(
    @ApplicationContext private val context: Context,
    private val uploadsRepository: UploadsRepository,
    private val sessionController: SessionController,
) : ViewModel() {

    /**
     * Jobs are only changed through update, so edits from concurrent upload coroutines are not
     * lost.
     */
    private val _uiState = MutableStateFlow(UploadUiState())
    val uiState: StateFlow<UploadUiState> = _uiState.asStateFlow()

    /**
     * Read once when the view model is built, so policy changes made later in the repository are
     * not seen here.
     */
    val policy: UploadPolicy = uploadsRepository.policy

    /**
     * An empty list does nothing, and a signed-out user gets only a screen-level error with no
     * jobs created.
     */
    fun onUrisPicked(uris: List<Uri>) {
        if (uris.isEmpty()) return
        if (sessionController.currentUser.value == null) {
            _uiState.update { it.copy(errorMessage = "Sign in to upload files.") }
            return
        }
        val resolver = context.contentResolver
        // Each URI gets a fresh random id, so picking the same file twice makes two separate jobs.
        val newJobs = uris.map { uri ->
            val (name, size) = readMetadata(resolver, uri)
            UploadJob(
                id = UUID.randomUUID().toString(),
                uri = uri,
                fileName = name,
                contentType = resolver.getType(uri),
                totalBytes = size,
                bytesSent = 0,
                status = UploadJobStatus.Pending,
                errorMessage = null,
            )
        }
        // New jobs go in front, so with existing [A], picking B then C gives [B, C, A].
        _uiState.update { it.copy(jobs = newJobs + it.jobs) }
        // Within one pick, jobs run in list order, and each starts only after the previous one has
        // finished or failed.
        viewModelScope.launch {
            newJobs.forEach { runUpload(it) }
        }
    }

    private suspend fun runUpload(job: UploadJob) {
        // These checks run before any bytes are read, using the provider's size, which is 0 when
        // the provider does not report one.
        if (!policy.accepts(job.contentType)) {
            failUnsupportedType(job.id)
            return
        }
        if (job.totalBytes > policy.maxBytes) {
            failTooLarge(job.id)
            return
        }
        updateJob(job.id) { it.copy(status = UploadJobStatus.Uploading) }
        // The whole file is loaded into memory, and a read failure marks only this job as Failed.
        val bytes = try {
            withContext(Dispatchers.IO) { readBytes(job.uri) }
        } catch (throwable: Throwable) {
            updateJob(job.id) {
                it.copy(
                    status = UploadJobStatus.Failed,
                    errorMessage = throwable.toAppError().message,
                )
            }
            return
        }
        if (bytes.isEmpty()) {
            updateJob(job.id) {
                it.copy(
                    status = UploadJobStatus.Failed,
                    errorMessage = "File is empty. Choose another file.",
                )
            }
            return
        }
        // Checked again with the real length, because a reported size of 0 passes the earlier
        // check.
        if (bytes.size > policy.maxBytes) {
            failTooLarge(job.id)
            return
        }
        // The real byte count replaces the provider's size, so progress is measured against it.
        updateJob(job.id) { it.copy(totalBytes = bytes.size.toLong()) }
        try {
            // collect suspends until the upload flow ends, and an error thrown from the flow fails
            // the job.
            uploadsRepository.upload(
                fileName = job.fileName,
                contentType = job.contentType,
                data = bytes,
            ).collect { progress -> applyProgress(job.id, progress) }
        } catch (throwable: Throwable) {
            updateJob(job.id) {
                it.copy(
                    status = UploadJobStatus.Failed,
                    errorMessage = throwable.toAppError().message,
                )
            }
        }
    }

    /**
     * A Transferring total of 0 or less keeps the job's own total, so bytesSent 512 on a 2048-byte
     * job shows 512 of 2048. Completed sets bytesSent to totalBytes, so the bar ends full.
     */
    private fun applyProgress(jobId: String, progress: UploadProgress) {
        when (progress) {
            is UploadProgress.Transferring -> updateJob(jobId) {
                it.copy(
                    totalBytes = if (progress.totalBytes > 0) progress.totalBytes else it.totalBytes,
                    bytesSent = progress.bytesSent,
                )
            }
            is UploadProgress.Completed -> updateJob(jobId) {
                it.copy(
                    status = UploadJobStatus.Complete,
                    storagePath = progress.file.path,
                    bytesSent = it.totalBytes,
                )
            }
        }
    }

    /**
     * If no job has this id, the list is left unchanged.
     */
    private fun updateJob(id: String, transform: (UploadJob) -> UploadJob) {
        _uiState.update { state ->
            state.copy(jobs = state.jobs.map { job -> if (job.id == id) transform(job) else job })
        }
    }

    /**
     * A null stream becomes an IllegalStateException, which runUpload turns into a Failed job.
     */
    private fun readBytes(uri: Uri): ByteArray =
        context.contentResolver.openInputStream(uri)?.use { it.readBytes() }
            ?: error("Unable to open selected file.")

    /**
     * The name falls back to the URI's last path segment or "upload", and the size to 0, when the
     * provider gives no usable row or column.
     */
    private fun readMetadata(resolver: ContentResolver, uri: Uri): Pair<String, Long> {
        var name = uri.lastPathSegment ?: "upload"
        var size = 0L
        resolver.query(uri, null, null, null, null)?.use { cursor ->
            if (cursor.moveToFirst()) {
                val nameIndex = cursor.getColumnIndex(OpenableColumns.DISPLAY_NAME)
                if (nameIndex >= 0 && !cursor.isNull(nameIndex)) {
                    name = cursor.getString(nameIndex)
                }
                val sizeIndex = cursor.getColumnIndex(OpenableColumns.SIZE)
                if (sizeIndex >= 0 && !cursor.isNull(sizeIndex)) {
                    size = cursor.getLong(sizeIndex)
                }
            }
        }
        return name to size
    }

    private fun failTooLarge(jobId: String) {
        updateJob(jobId) {
            it.copy(
                status = UploadJobStatus.Failed,
                errorMessage = context.getString(R.string.upload_too_large, policy.maxMegabytes),
            )
        }
    }

    private fun failUnsupportedType(jobId: String) {
        updateJob(jobId) {
            it.copy(
                status = UploadJobStatus.Failed,
                errorMessage = context.getString(R.string.upload_unsupported_type),
            )
        }
    }

    /**
     * Removes Complete and Failed jobs, leaving Pending and Uploading jobs in place.
     */
    fun clearFinished() {
        _uiState.update { state ->
            state.copy(
                jobs = state.jobs.filter {
                    it.status == UploadJobStatus.Uploading || it.status == UploadJobStatus.Pending
                },
            )
        }
    }

    /**
     * Clears only the screen-level message, and each job's own errorMessage stays.
     */
    fun consumeError() {
        _uiState.update { it.copy(errorMessage = null) }
    }
}
