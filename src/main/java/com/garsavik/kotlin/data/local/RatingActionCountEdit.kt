/*
 * Writes the given count under the rating action key when invoked on MutablePreferences; the
 * stored value is replaced, not added to.
 */
package com.garsavik.kotlin.data.local

import androidx.datastore.preferences.core.MutablePreferences

internal class RatingActionCountEdit(private val count: Int) {
  suspend operator fun invoke(preferences: MutablePreferences) {
    preferences[AppPreferences.KEY_RATING_ACTION_COUNT] = count
  }
}
