/*
 * Turns a Preferences flow into a flow of the theme tag, which is null when unset;
 * ThemeTagFlowCollector does the per-value lookup.
 */
package com.garsavik.kotlin.data.local

import androidx.datastore.preferences.core.Preferences

import kotlinx.coroutines.flow.Flow
import kotlinx.coroutines.flow.FlowCollector

public class ThemeTagFlow(
  private val upstream: Flow<Preferences>,
) : Flow<String?> {
  public override suspend fun collect(collector: FlowCollector<String?>) {
    upstream.collect(ThemeTagFlowCollector(collector))
  }
}
