/*
 * Sets or clears the last-prompted version string: null removes the key, which
 * RatingLastPromptedVersionFlow then reports as null, and otherwise the version is stored.
 */
package com.garsavik.kotlin.data.local

import androidx.datastore.preferences.core.MutablePreferences

internal class RatingLastPromptedVersionEdit(private val version: String?) {
  suspend operator fun invoke(preferences: MutablePreferences) {
    if (version == null) {
      preferences.remove<String>(AppPreferences.KEY_RATING_LAST_PROMPTED_VERSION)
    } else {
      preferences[AppPreferences.KEY_RATING_LAST_PROMPTED_VERSION] = version
    }
  }
}
