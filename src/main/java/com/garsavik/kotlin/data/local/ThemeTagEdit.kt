/*
 * Writes the given theme tag under the theme key when invoked on MutablePreferences, replacing any
 * earlier tag.
 */
package com.garsavik.kotlin.data.local

import androidx.datastore.preferences.core.MutablePreferences

internal class ThemeTagEdit(private val tag: String) {
  suspend operator fun invoke(preferences: MutablePreferences) {
    preferences[AppPreferences.KEY_THEME_TAG] = tag
  }
}
