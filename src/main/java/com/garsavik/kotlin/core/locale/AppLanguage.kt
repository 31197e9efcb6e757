/*
 * Lists the languages the app offers, each pairing a locale tag with a string resource for its
 * display label.
 */
package com.garsavik.kotlin.core.locale

import androidx.annotation.StringRes
import com.garsavik.kotlin.R

enum class AppLanguage(
    val tag: String,
    @StringRes val labelResId: Int,
) {
    English(
        tag = "en",
        labelResId = R.string.language_english,
    ),
    Chinese(
        tag = "zh",
        labelResId = R.string.language_chinese,
    );

    companion object {
        fun fromTag(tag: String?): AppLanguage {
            // Any unknown or null tag falls back to English.
            return entries.firstOrNull { it.tag == tag } ?: English
        }
    }
}
