/*
 * Holds composable content shared by the error boundary UI.
 */
package com.garsavik.kotlin.core.error

import androidx.compose.foundation.layout.RowScope
import androidx.compose.material3.Text
import androidx.compose.runtime.Composable
import androidx.compose.ui.res.stringResource
import com.garsavik.kotlin.R

/**
 * Stored once as a lambda in an object, so callers get the same instance each time instead of
 * building one per recomposition.
 */
internal object ErrorBoundaryLambdas {
    // Content of the error boundary's "try again" button.
    val tryAgainLabel: @Composable RowScope.() -> Unit = {
        Text(text = stringResource(R.string.error_boundary_try_again))
    }
}
