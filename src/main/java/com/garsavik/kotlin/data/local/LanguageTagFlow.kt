/*
 * Turns a Flow of Preferences into a Flow of the stored language tag, which is null when the key
 * is absent; each collect starts a fresh upstream collection.
 */
package com.garsavik.kotlin.data.local

import androidx.datastore.preferences.core.Preferences

import kotlinx.coroutines.flow.Flow
import kotlinx.coroutines.flow.FlowCollector

public class LanguageTagFlow(
  private val upstream: Flow<Preferences>,
) : Flow<String?> {
  public override suspend fun collect(collector: FlowCollector<String?>) {
    upstream.collect(LanguageTagFlowCollector(collector))
  }
}
