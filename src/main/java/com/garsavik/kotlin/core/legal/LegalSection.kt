/*
 * Pairs one section's heading and body as Android string resource ids.
 */
package com.garsavik.kotlin.core.legal

import androidx.annotation.StringRes

data class LegalSection(
    @StringRes val titleResId: Int,
    @StringRes val bodyResId: Int,
)
