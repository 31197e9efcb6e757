package com.garsavik.kotlin.core.ui.theme

import com.garsavik.kotlin.R

/**
 * User-selectable theme. `System` follows the system dark-mode preference, while
 * `Light`/`Dark` force the theme on or off independently of the system setting.
 *
 * [tag] is the string identifier that [Companion.fromTag] maps back to a theme.
 * [labelResId] points at the string resource for the toggle label.
 */
enum class AppTheme(
    val tag: String,
    val labelResId: Int,
) {
    /**
     * fromTag compares against these strings, so renaming a tag makes old tag strings read back as
     * System.
     */
    Light(tag = "light", labelResId = R.string.theme_light),
    Dark(tag = "dark", labelResId = R.string.theme_dark),
    System(tag = "system", labelResId = R.string.theme_system),
    ;

    /** Resolves this preference to a concrete light/dark choice. */
    fun resolveDarkTheme(systemDarkTheme: Boolean): Boolean =
        when (this) {
            Light -> false
            Dark -> true
            System -> systemDarkTheme
        }

    /**
     * Matching is exact, so null, empty, unknown or differently cased tags all give System.
     */
    companion object {
        /** Maps a [tag] back to a theme, falling back to [System] for unknown/missing tags. */
        fun fromTag(tag: String?): AppTheme =
            entries.firstOrNull { it.tag == tag } ?: System
    }
}
