/*
 * Holds the close icon shared by the navigation graph.
 */
package com.garsavik.kotlin.nav

import androidx.compose.material.icons.Icons
import androidx.compose.material.icons.filled.Close
import androidx.compose.material3.Icon
import androidx.compose.runtime.Composable
import androidx.compose.ui.res.stringResource
import com.garsavik.kotlin.R

/**
 * Shared lambda, created once; the label is read from resources each time it runs, so it follows
 * the current locale.
 */
internal object AppNavGraphIcons {
    /**
     * The content description lets accessibility services announce the close action. No tint is
     * given, so the surrounding content color applies.
     */
    val closeIcon: @Composable () -> Unit = {
        Icon(imageVector = Icons.Filled.Close, contentDescription = stringResource(R.string.common_close))
    }
}
