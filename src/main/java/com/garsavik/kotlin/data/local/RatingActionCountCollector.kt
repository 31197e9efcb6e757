/*
 * Maps each preferences value to the stored rating action count, emitting 0 whenever that key is
 * absent.
 */
package com.garsavik.kotlin.data.local

import androidx.datastore.preferences.core.Preferences
import kotlinx.coroutines.flow.FlowCollector

class RatingActionCountCollector(
    private val downstream: FlowCollector<Int>,
) : FlowCollector<Preferences> {
    override suspend fun emit(value: Preferences) {
        downstream.emit(value[AppPreferences.KEY_RATING_ACTION_COUNT] ?: 0)
    }
}
