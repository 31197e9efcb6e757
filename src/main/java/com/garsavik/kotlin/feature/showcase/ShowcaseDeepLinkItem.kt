/*
 * Pairs a string resource label with a URL string for display.
 */
package com.garsavik.kotlin.feature.showcase

import androidx.annotation.StringRes

internal data class ShowcaseDeepLinkItem(@StringRes val labelResId: Int, val url: String)
