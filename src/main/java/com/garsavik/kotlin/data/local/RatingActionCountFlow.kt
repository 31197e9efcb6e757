/*
 * Each collect call collects the upstream preferences flow and maps every value to an Int count
 * through RatingActionCountCollector.
 */
package com.garsavik.kotlin.data.local

import androidx.datastore.preferences.core.Preferences
import kotlinx.coroutines.flow.Flow
import kotlinx.coroutines.flow.FlowCollector

class RatingActionCountFlow(
    private val upstream: Flow<Preferences>,
) : Flow<Int> {
    override suspend fun collect(collector: FlowCollector<Int>) {
        upstream.collect(RatingActionCountCollector(collector))
    }
}
