package com.garsavik.kotlin.domain.service

/**
 * Whether [PushTestService.sendTestPush] is usable on this platform.
 */
sealed interface PushCapability {
  /**
   * Usable; a singleton carrying no data, unlike Unsupported.
   */
  data object Supported : PushCapability

  /** Unusable; [reason] carries a short developer-facing explanation. */
  data class Unsupported(val reason: String) : PushCapability
}
