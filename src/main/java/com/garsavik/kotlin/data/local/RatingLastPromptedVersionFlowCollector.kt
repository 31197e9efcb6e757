/*
 * Reads the last-prompted version key from each emitted Preferences and passes it on; a value of
 * any other type fails the cast.
 */
package com.garsavik.kotlin.data.local

import androidx.datastore.preferences.core.Preferences

import kotlinx.coroutines.flow.FlowCollector

public class RatingLastPromptedVersionFlowCollector<T>(
  private val downstream: FlowCollector<String?>,
) : FlowCollector<T> {
  public override suspend fun emit(value: T) {
    downstream.emit((value as Preferences)[AppPreferences.KEY_RATING_LAST_PROMPTED_VERSION])
  }
}
