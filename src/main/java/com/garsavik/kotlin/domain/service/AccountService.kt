package com.garsavik.kotlin.domain.service

import com.garsavik.kotlin.core.result.AppResult

/**
 * Account-level operations that do not belong with any one domain.
 *
 * Operates on the authenticated user's own account.
 */
interface AccountService {
  /**
   * Delete the authenticated user's account.
   */
  suspend fun deleteAccount(): AppResult<Unit>
}
