package com.garsavik.kotlin.feature.update

import androidx.compose.foundation.layout.RowScope
import androidx.compose.material3.Text
import androidx.compose.runtime.Composable
import androidx.compose.ui.res.stringResource

import com.garsavik.kotlin.R
import com.garsavik.kotlin.core.ui.theme.iosDestructive
import com.garsavik.kotlin.core.ui.theme.iosTint

/**
 * Shared composable lambdas used by the update gate: icons, titles and
 * button labels for the force-update and suggested-update variants.
 */
object ComposableSingletonsUpdateGate {

    /**
     * Object vals are built once, so every recomposition passes the same lambda instance.
     */
    val `lambda-1`: @Composable () -> Unit = { UpdateIcon(iosTint) }

    val `lambda-2`: @Composable () -> Unit = { UpdateIcon(iosDestructive) }

    val `lambda-3`: @Composable () -> Unit = { Text(stringResource(R.string.growth_soft_update_title)) }

    val `lambda-4`: @Composable () -> Unit = { Text(stringResource(R.string.growth_force_update_title)) }

    /**
     * A RowScope receiver fits the content slot of Material3 buttons.
     */
    val `lambda-5`: @Composable RowScope.() -> Unit = { Text(stringResource(R.string.growth_later)) }

    val `lambda-6`: @Composable RowScope.() -> Unit = { Text(stringResource(R.string.growth_update_now)) }

    /**
     * Same label as lambda-6, held as a separate instance.
     */
    val `lambda-7`: @Composable RowScope.() -> Unit = { Text(stringResource(R.string.growth_update_now)) }
}
