package com.garsavik.kotlin.feature.profile

import androidx.compose.foundation.layout.RowScope
import androidx.compose.material3.Text
import androidx.compose.runtime.Composable
import androidx.compose.ui.res.stringResource

import com.garsavik.kotlin.R

/**
 * Composable lambda singletons.
 * Creates the composable lambdas used by MeScreen once and
 * reuses them.
 */
object MeScreenLambdas {

    /**
     * The RowScope receiver matches the content slot of Material 3 buttons.
     */
    internal val signInButtonText: @Composable RowScope.() -> Unit = {
        Text(stringResource(R.string.common_sign_in))
    }
}
