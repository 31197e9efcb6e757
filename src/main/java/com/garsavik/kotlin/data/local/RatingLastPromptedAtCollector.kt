/*
 * Forwards the Long stored under KEY_RATING_LAST_PROMPTED_AT from each preferences value
 * downstream, emitting null when the key is absent.
 */
package com.garsavik.kotlin.data.local

import androidx.datastore.preferences.core.Preferences
import kotlinx.coroutines.flow.FlowCollector

class RatingLastPromptedAtCollector(
    private val downstream: FlowCollector<Long?>,
) : FlowCollector<Preferences> {
    override suspend fun emit(value: Preferences) {
        downstream.emit(value[AppPreferences.KEY_RATING_LAST_PROMPTED_AT])
    }
}
