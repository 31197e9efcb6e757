/*
 * Sets or clears the last-prompted timestamp: a null epochMillis removes the key so later reads
 * get null, and any other value overwrites it.
 */
package com.garsavik.kotlin.data.local

import androidx.datastore.preferences.core.MutablePreferences

internal class RatingLastPromptedAtEdit(private val epochMillis: Long?) {
  suspend operator fun invoke(preferences: MutablePreferences) {
    if (epochMillis == null) {
      preferences.remove<Long>(AppPreferences.KEY_RATING_LAST_PROMPTED_AT)
    } else {
      preferences[AppPreferences.KEY_RATING_LAST_PROMPTED_AT] = epochMillis
    }
  }
}
