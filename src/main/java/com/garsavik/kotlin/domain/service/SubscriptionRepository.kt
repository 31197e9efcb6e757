package com.garsavik.kotlin.domain.service

import com.garsavik.kotlin.core.result.AppResult
import com.garsavik.kotlin.domain.model.SubscriptionSnapshot

/**
 * Fetches the current user's subscription.
 *
 * Interface-typed so callers never depend on a concrete backend type.
 */
interface SubscriptionRepository {
  /**
   * A successful result may hold null, which is distinct from a failure, so callers must handle an
   * empty success separately.
   */
  suspend fun fetch(): AppResult<SubscriptionSnapshot?>

  /**
   * Return a management URL for the signed-in account's subscription.
   *
   * Defaults to `Success(null)`, meaning no management URL is available;
   * a backend that supports it overrides this.
   */
  suspend fun createManagementUrl(): AppResult<String?> = AppResult.Success(null)
}
