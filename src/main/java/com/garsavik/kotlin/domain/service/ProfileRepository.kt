package com.garsavik.kotlin.domain.service

import com.garsavik.kotlin.core.result.AppResult
import com.garsavik.kotlin.domain.model.Profile
import com.garsavik.kotlin.domain.model.ProfileDraft

/**
 * The current user's profile.
 *
 * An interface so callers depend on the contract, never on a concrete
 * backend type.
 */
interface ProfileRepository {
  /**
   * Fetch the signed-in user's profile.
   */
  suspend fun fetch(): AppResult<Profile?>

  /**
   * Update the profile from [draft] and return the updated profile.
   */
  suspend fun update(
    draft: ProfileDraft,
  ): AppResult<Profile>
}
