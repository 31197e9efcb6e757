package com.garsavik.kotlin.domain.service

import com.garsavik.kotlin.core.result.AppResult

/**
 * Sends the signed-in user a test push; [capability] tells whether that is
 * supported on this platform.
 */
interface PushTestService {
  /** Support for test push at runtime. */
  val capability: PushCapability

  /**
   * Ask the backend to send the signed-in caller a test push to their
   * registered devices.
   */
  suspend fun sendTestPush(
    title: String,
    body: String,
    url: String? = null,
  ): AppResult<Int>
}
