package com.garsavik.kotlin.feature.component

/**
 * Internal, so the States demo in ComponentDetailScreen.kt can use it.
 */
internal enum class DemoState {
    Loading,
    Empty,
    Error,
}
