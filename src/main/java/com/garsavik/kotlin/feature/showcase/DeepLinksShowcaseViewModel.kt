/*
 * Turns a url tapped in the deep link demo into a platform VIEW intent and hands it to the app's
 * shared deep link handler.
 */
package com.garsavik.kotlin.feature.showcase

import android.content.Intent
import android.net.Uri
import androidx.lifecycle.ViewModel
import com.garsavik.kotlin.core.deeplink.DeepLinkHandler
import dagger.hilt.android.lifecycle.HiltViewModel
import javax.inject.Inject

/**
 * Feeds a tapped link to the same [DeepLinkHandler] that receives links from outside the app, so
 * the demo goes through the app's real deep link routing.
 */
@HiltViewModel
class DeepLinksShowcaseViewModel
    /**
     * Hilt builds this view model through the annotated constructor and supplies the handler.
     */
    @Inject
    constructor(
        private val deepLinkHandler: DeepLinkHandler,
    ) : ViewModel() {
        // The handler takes intents only, so the url is wrapped in the VIEW intent the system
        // would deliver for it.
        fun triggerDeepLink(url: String) {
            deepLinkHandler.handleIntent(Intent(Intent.ACTION_VIEW, Uri.parse(url)))
        }
    }
