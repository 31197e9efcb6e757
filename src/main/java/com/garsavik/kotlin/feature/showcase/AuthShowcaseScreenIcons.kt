/*
 * Keeps the showcase screen's back icon as one shared lambda instance that is reused on every
 * recomposition.
 */
package com.garsavik.kotlin.feature.showcase

import androidx.compose.material.icons.Icons
import androidx.compose.material.icons.automirrored.filled.ArrowBack
import androidx.compose.material3.Icon
import androidx.compose.runtime.Composable
import androidx.compose.ui.res.stringResource

import com.garsavik.kotlin.R

/**
 * Internal, so the icon is reachable only within this module; the second Icon argument is the
 * content description.
 */
internal object AuthShowcaseScreenIcons {
    /**
     * The content description is localized so screen readers announce the back action instead of
     * skipping the icon.
     */
    internal val backIcon: @Composable () -> Unit = {
        Icon(
            Icons.AutoMirrored.Filled.ArrowBack,
            stringResource(R.string.common_back)
        )
    }
}
