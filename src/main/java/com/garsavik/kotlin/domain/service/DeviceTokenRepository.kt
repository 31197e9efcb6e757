package com.garsavik.kotlin.domain.service

import com.garsavik.kotlin.core.result.AppResult

/**
 * Push-notification device tokens: [register] adds one, [delete] removes one.
 */
interface DeviceTokenRepository {
  /**
   * Both calls report their outcome through AppResult; check it before treating the token as
   * stored.
   */
  suspend fun register(token: String): AppResult<Unit>
  suspend fun delete(token: String): AppResult<Unit>
}
