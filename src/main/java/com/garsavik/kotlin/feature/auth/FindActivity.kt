package com.garsavik.kotlin.feature.auth

import android.app.Activity
import android.content.Context
import android.content.ContextWrapper

/** Walks the wrapper chain to the hosting Activity; null when the context has none. */
fun Context.findActivity(): Activity? {
    var context: Context? = this
    while (context is ContextWrapper) {
        if (context is Activity) return context
        context = context.baseContext
    }
    return null
}
