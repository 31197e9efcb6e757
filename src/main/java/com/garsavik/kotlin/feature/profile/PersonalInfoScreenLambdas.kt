/*
 * Holds the composable lambdas for the personal info screen's top bar and buttons as single
 * instances, so slots receive the same lambda object on every recomposition.
 */
package com.garsavik.kotlin.feature.profile

import androidx.compose.foundation.layout.RowScope
import androidx.compose.material.icons.Icons
import androidx.compose.material.icons.automirrored.filled.ArrowBack
import androidx.compose.material3.Icon
import androidx.compose.material3.Text
import androidx.compose.runtime.Composable
import androidx.compose.ui.res.stringResource

import com.garsavik.kotlin.R

/**
 * Composable lambda singletons.
 * Creates the composable lambdas used by PersonalInfoScreen once and
 * reuses them.
 */
object PersonalInfoScreenLambdas {

    /**
     * Resolves the title string each time it composes, so the bar text follows the current locale.
     */
    internal val personalInfoTitle: @Composable () -> Unit = {
        Text(stringResource(R.string.profile_personal_info))
    }

    /**
     * AutoMirrored flips the arrow in right-to-left layouts, and the description is read by screen
     * readers.
     */
    internal val backIcon: @Composable () -> Unit = {
        Icon(Icons.AutoMirrored.Filled.ArrowBack, contentDescription = stringResource(R.string.common_back))
    }

    /**
     * The RowScope receiver matches the Material 3 button content slot. The text is resolved at
     * composition, so it follows locale changes.
     */
    internal val editButtonText: @Composable RowScope.() -> Unit = {
        Text(stringResource(R.string.profile_edit))
    }

    /**
     * Renders the same profile_edit string as editButtonText but is its own instance.
     */
    internal val editButtonTextSecondary: @Composable RowScope.() -> Unit = {
        Text(stringResource(R.string.profile_edit))
    }

    /**
     * Same RowScope shape as the edit labels, so it fits the same button content slots.
     */
    internal val cancelButtonText: @Composable RowScope.() -> Unit = {
        Text(stringResource(R.string.profile_cancel))
    }
}
