/*
 * Uploads a file in three steps: it checks the file locally, asks the app API for a presigned
 * upload target, sends the bytes straight to storage, then asks the app API to complete the
 * upload. upload returns a cold flow that emits zero progress, then full progress once storage
 * accepts the bytes, then a Completed event with the object key and the returned URL. appRequest
 * turns app API transport, status and decoding problems into AppResult failures, and orThrow turns
 * those into UploadException so the flow fails with a code. Storage calls use a separate
 * HttpClient.
 */
package com.garsavik.kotlin.data.backend.soarapi.repository

import com.garsavik.kotlin.core.backend.SoarApiConfig
import com.garsavik.kotlin.core.result.AppError
import com.garsavik.kotlin.core.result.AppResult
import com.garsavik.kotlin.data.backend.soarapi.http.SoarApiAppRequest
import com.garsavik.kotlin.data.backend.soarapi.http.SoarApiArea
import com.garsavik.kotlin.data.backend.soarapi.http.SoarApiEndpoint
import com.garsavik.kotlin.data.backend.soarapi.http.SoarApiEnvelopeDecoder
import com.garsavik.kotlin.data.backend.soarapi.http.SoarApiHttpClient
import com.garsavik.kotlin.data.backend.soarapi.http.SoarApiRequest
import com.garsavik.kotlin.domain.model.UploadPolicy
import com.garsavik.kotlin.domain.model.UploadProgress
import com.garsavik.kotlin.domain.model.UploadedFile
import com.garsavik.kotlin.domain.service.UploadsRepository

import io.ktor.client.HttpClient
import io.ktor.client.request.header
import io.ktor.client.request.prepareRequest
import io.ktor.client.request.setBody
import io.ktor.client.request.url
import io.ktor.http.HttpMethod
import io.ktor.http.isSuccess

import java.util.UUID
import java.util.concurrent.CancellationException

import javax.inject.Inject
import javax.inject.Singleton

import kotlinx.coroutines.flow.Flow
import kotlinx.coroutines.flow.flow
import kotlinx.serialization.encodeToString
import kotlinx.serialization.json.Json
import kotlinx.serialization.json.JsonNull
import kotlinx.serialization.json.decodeFromJsonElement

@Singleton
class SoarApiUploadsRepository @Inject constructor(
    private val appClient: SoarApiHttpClient,
    private val storageClient: HttpClient,
    private val config: SoarApiConfig,
) : UploadsRepository {
    /**
     * Built from the same constants that upload checks, so the advertised limits match the
     * enforced ones.
     */
    override val policy: UploadPolicy = UploadPolicy(ACCEPTED_MIME_TYPES, MAX_BYTES, false)
    private val json = Json { explicitNulls = false }

    override fun upload(
        fileName: String,
        contentType: String?,
        data: ByteArray,
    ): Flow<UploadProgress> = flow {
        // Normalizes a value such as "Image/PNG; charset=x" to "image/png" before the allow-list
        // check; a null content type stays null and is rejected two checks later.
        val mimeType = contentType?.substringBefore(';')?.trim()?.lowercase()
        if (data.isEmpty()) throw UploadException("File is empty. Choose another file.", "empty_upload")
        // MAX_BYTES is 5 * 1024 * 1024 = 5,242,880, so a file of exactly that size passes.
        if (data.size > MAX_BYTES) throw UploadException("Files must be 5 MiB or smaller.", "upload_too_large")
        if (mimeType !in ACCEPTED_MIME_TYPES) throw UploadException("This file type is not supported.", "unsupported_upload_type")
        // The allow-list holds no null, so a null type has already thrown above; this only lets
        // the compiler treat mimeType as non-null.
        checkNotNull(mimeType)
        // Progress is not incremental: it is 0 here and the full size only after storage reports
        // success.
        emit(UploadProgress.Transferring(0, data.size.toLong()))
        val presigned = appRequest<PresignedUploadDto>(
            SoarApiRequest(
                endpoint = SoarApiEndpoint(SoarApiArea.App, "uploads"),
                method = HttpMethod.Post,
                body = json.encodeToString(CreateUploadRequest(mimeType, data.size, fileName)),
            ),
        ).orThrow()
        // The storage request takes its method and headers from the presigned response rather than
        // from the app API client.
        val httpResponse = storageClient.prepareRequest {
            url(resolveUploadUrl(presigned.uploadUrl))
            method = HttpMethod.parse(presigned.method)
            presigned.headers.forEach { (name, value) -> header(name, value) }
            setBody(data)
        }.execute()
        // A failed storage status ends the flow before the completion call, so the object key is
        // never completed.
        if (!httpResponse.status.isSuccess()) {
            throw UploadException("Upload failed. Please try again.", "direct_upload_failed")
        }
        emit(UploadProgress.Transferring(data.size.toLong(), data.size.toLong()))
        val completed = appRequest<CompleteUploadDto>(
            SoarApiRequest(
                endpoint = SoarApiEndpoint(SoarApiArea.App, "uploads/complete"),
                method = HttpMethod.Post,
                body = json.encodeToString(CompleteUploadRequest(presigned.objectKey)),
                // Derived from the object key so repeated completion calls share one key.
                idempotencyKey = "upload-${UUID.nameUUIDFromBytes(presigned.objectKey.encodeToByteArray())}",
            ),
        ).orThrow()
        emit(UploadProgress.Completed(UploadedFile(presigned.objectKey, completed.url, mimeType, data.size.toLong())))
    }

    // Executes an app API request and decodes the envelope data as [T]; non-2xx statuses become failures.
    private suspend inline fun <reified T> appRequest(request: SoarApiRequest): AppResult<T> =
        when (val result = appClient.execute(request)) {
            is AppResult.Failure -> result
            is AppResult.Success -> {
                val response = result.data
                // Only 2xx responses have their data decoded; other statuses pass the decoded
                // envelope to errorOrFallback to build the failure.
                if (response.statusCode in 200..299) {
                    when (val envelope = SoarApiEnvelopeDecoder.decodeApp(response)) {
                        is AppResult.Failure -> envelope
                        is AppResult.Success -> try {
                            // Missing envelope data decodes as JsonNull, which succeeds only if T
                            // accepts null.
                            AppResult.Success(SoarApiAppRequest.json.decodeFromJsonElement<T>(envelope.data ?: JsonNull))
                        } catch (e: CancellationException) {
                            throw e
                        } catch (e: Throwable) {
                            AppResult.Failure(
                                AppError("We could not read the server response.", e, "serialization_error", response.requestId),
                            )
                        }
                    }
                } else {
                    AppResult.Failure(SoarApiAppRequest.errorOrFallback(SoarApiEnvelopeDecoder.decodeApp(response)))
                }
            }
        }

    private fun resolveUploadUrl(uploadUrl: String): String =
        if (uploadUrl.startsWith("http://") || uploadUrl.startsWith("https://")) {
            uploadUrl
        } else {
            "${config.baseUrl}/${uploadUrl.trimStart('/')}"
        }

    /**
     * Keeps the message, code and cause, so collectors of the flow see the same error code as the
     * AppError.
     */
    private fun <T> AppResult<T>.orThrow(): T =
        when (this) {
            is AppResult.Success -> data
            is AppResult.Failure -> throw UploadException(error.message, error.code, error.cause)
        }

    private companion object {
        val ACCEPTED_MIME_TYPES = setOf("image/jpeg", "image/png", "image/webp", "image/gif")
        const val MAX_BYTES = 5L * 1024L * 1024L
    }
}
