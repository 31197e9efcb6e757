/*
 * Top-level vals are built once, so every caller shares one lambda instance; the skip label reads
 * its string during composition.
 */
package com.garsavik.kotlin.feature.onboarding

import androidx.compose.foundation.layout.RowScope
import androidx.compose.material3.Text
import androidx.compose.runtime.Composable
import androidx.compose.ui.res.stringResource

import com.garsavik.kotlin.R

// Shared instances of the onboarding screen's non-capturing composable lambdas.
internal val skipLabelLambda: @Composable RowScope.() -> Unit = {
    Text(stringResource(R.string.onboarding_skip))
}

/**
 * Emits no UI.
 */
internal val emptyLambda: @Composable () -> Unit = {}
