/*
 * Supplies the update gate's icons, titles and button labels as shared composable lambdas, one set
 * for the suggested (soft) update and one for the forced update. Each val only emits a Text or an
 * UpdateIcon, so picking a variant means picking which vals to pass.
 */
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
object UpdateGateLambdas {

    /**
     * Object vals are built once, so every recomposition passes the same lambda instance.
     */
    val softUpdateIcon: @Composable () -> Unit = { UpdateIcon(iosTint) }

    /**
     * Differs from softUpdateIcon only in passing iosDestructive instead of iosTint to UpdateIcon.
     */
    val forceUpdateIcon: @Composable () -> Unit = { UpdateIcon(iosDestructive) }

    val softUpdateTitle: @Composable () -> Unit = { Text(stringResource(R.string.growth_soft_update_title)) }

    /**
     * Like softUpdateTitle, the text is read from resources each time the lambda runs, so it
     * follows the current locale.
     */
    val forceUpdateTitle: @Composable () -> Unit = { Text(stringResource(R.string.growth_force_update_title)) }

    /**
     * A RowScope receiver fits the content slot of Material3 buttons.
     */
    val laterButtonText: @Composable RowScope.() -> Unit = { Text(stringResource(R.string.growth_later)) }

    val softUpdateNowButtonText: @Composable RowScope.() -> Unit = { Text(stringResource(R.string.growth_update_now)) }

    /**
     * Same label as softUpdateNowButtonText, held as a separate instance.
     */
    val forceUpdateNowButtonText: @Composable RowScope.() -> Unit = { Text(stringResource(R.string.growth_update_now)) }
}
