package com.garsavik.kotlin.feature.component

/**
 * Top-level private, so this enum is visible only inside this file.
 */
private enum class DemoState {
    Loading,
    Empty,
    Error,
}
