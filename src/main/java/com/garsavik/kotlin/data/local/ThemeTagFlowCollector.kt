/*
 * Emits the theme tag of each upstream Preferences downstream; T is unchecked, so a value that is
 * not Preferences fails the cast.
 */
package com.garsavik.kotlin.data.local

import androidx.datastore.preferences.core.Preferences

import kotlinx.coroutines.flow.FlowCollector

public class ThemeTagFlowCollector<T>(
  private val downstream: FlowCollector<String?>,
) : FlowCollector<T> {
  public override suspend fun emit(value: T) {
    downstream.emit((value as Preferences)[AppPreferences.KEY_THEME_TAG])
  }
}
