package com.garsavik.kotlin.feature.showcase

import androidx.annotation.StringRes

private data class ShowcaseDeepLinkItem(@StringRes val labelResId: Int, val url: String)
