package com.garsavik.kotlin.core.ui.components

/**
 * Each value has its own branch in `AppButton`'s `when`, which must stay exhaustive.
 */
enum class AppButtonVariant {
    Default,
    Destructive,
    Outline,

    /** Filled tonal button in the secondary colour — secondary emphasis. */
    Secondary,

    /** Transparent container, neutral content — tertiary emphasis. */
    Ghost,

    /** Text-only link, primary-coloured. */
    Link,
}
