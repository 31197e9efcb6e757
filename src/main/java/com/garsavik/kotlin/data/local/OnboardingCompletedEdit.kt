/*
 * When invoked on MutablePreferences, as a DataStore edit transform would be, writes the given
 * completed flag under the onboarding key.
 */
package com.garsavik.kotlin.data.local

import androidx.datastore.preferences.core.MutablePreferences

internal class OnboardingCompletedEdit(private val completed: Boolean) {
  suspend operator fun invoke(preferences: MutablePreferences) {
    preferences[AppPreferences.KEY_ONBOARDING_COMPLETED] = completed
  }
}
