package com.garsavik.kotlin.domain.service

import com.garsavik.kotlin.domain.model.UploadPolicy
import com.garsavik.kotlin.domain.model.UploadProgress
import kotlinx.coroutines.flow.Flow

/**
 * File uploads against the active backend.
 *
 * Interface-typed so a component injects the contract, not a concrete backend
 * type, which lets the upload surface be written and tested with a fake backend.
 */
interface UploadsRepository {
  /** Size/type limits for uploads. */
  val policy: UploadPolicy

  /**
   * Upload [data], emitting [UploadProgress] updates.
   *
   * @param fileName original filename.
   * @param contentType MIME type.
   */
  fun upload(
    fileName: String,
    contentType: String?,
    data: ByteArray,
  ): Flow<UploadProgress>
}
