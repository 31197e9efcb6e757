/*
 * Exposes the last-prompted version from a Preferences flow, emitting null whenever the key is
 * absent; mapping happens in RatingLastPromptedVersionFlowCollector during each collect.
 */
package com.garsavik.kotlin.data.local

import androidx.datastore.preferences.core.Preferences

import kotlinx.coroutines.flow.Flow
import kotlinx.coroutines.flow.FlowCollector

public class RatingLastPromptedVersionFlow(
  private val upstream: Flow<Preferences>,
) : Flow<String?> {
  public override suspend fun collect(collector: FlowCollector<String?>) {
    upstream.collect(RatingLastPromptedVersionFlowCollector(collector))
  }
}
