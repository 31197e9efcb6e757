/*
 * Each collect call collects the upstream preferences flow and passes every value through
 * RatingLastPromptedAtCollector, so collectors receive a nullable Long.
 */
package com.garsavik.kotlin.data.local

import androidx.datastore.preferences.core.Preferences
import kotlinx.coroutines.flow.Flow
import kotlinx.coroutines.flow.FlowCollector

class RatingLastPromptedAtFlow(
    private val upstream: Flow<Preferences>,
) : Flow<Long?> {
    override suspend fun collect(collector: FlowCollector<Long?>) {
        upstream.collect(RatingLastPromptedAtCollector(collector))
    }
}
