/*
 * Holds single lambda instances for the gate's spinner, locked card and button label, so
 * PremiumGate passes the same objects on every recomposition.
 */
package com.garsavik.kotlin.core.purchases

import androidx.compose.foundation.layout.RowScope
import androidx.compose.material3.Text
import androidx.compose.runtime.Composable
import androidx.compose.ui.res.stringResource
import com.garsavik.kotlin.R

// Shared composable lambdas used by the premium gate.
internal object PremiumGateLambdas {
    /**
     * Passes the upgrade callback and the nullable name straight to PremiumLockedCard.
     */
    internal val lockedCard: @Composable (() -> Unit, String?) -> Unit = { upgrade, name ->
        PremiumLockedCard(upgrade, name)
    }

    /**
     * Shows PremiumLoading with its default modifier; callers cannot pass a modifier through this
     * lambda.
     */
    internal val loading: @Composable () -> Unit = {
        PremiumLoading()
    }

    /**
     * The receiver is RowScope, so this lambda only fits Row-scoped slots.
     */
    internal val upgradeLabel: @Composable RowScope.() -> Unit = {
        Text(
            text = stringResource(R.string.premium_upgrade_action),
        )
    }
}
