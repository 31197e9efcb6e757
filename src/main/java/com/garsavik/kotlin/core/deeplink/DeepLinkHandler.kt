/*
 * Holds the latest incoming view link until it is cleared: handleIntent filters intents and
 * publishes the URI, collectors observe pendingUri, and consume resets it to null, so a newer link
 * replaces one not yet consumed.
 */
package com.garsavik.kotlin.core.deeplink

import android.content.Intent
import android.net.Uri
import javax.inject.Inject
import javax.inject.Singleton
import kotlinx.coroutines.flow.MutableStateFlow
import kotlinx.coroutines.flow.StateFlow

@Singleton
class DeepLinkHandler @Inject constructor() {
    private val _pendingUri = MutableStateFlow<Uri?>(null)
    val pendingUri: StateFlow<Uri?> = _pendingUri

    fun handleIntent(intent: Intent) {
        if (intent.action != Intent.ACTION_VIEW) return
        val data = intent.data ?: return
        // Skip auth callbacks
        if (data.scheme == "soar" && data.host == "auth-callback") return
        // Because this is a StateFlow, assigning a Uri equal to the current one emits nothing, so
        // the same link only fires again after consume.
        _pendingUri.value = data
    }

    fun consume() {
        _pendingUri.value = null
    }
}
