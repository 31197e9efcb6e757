package com.garsavik.kotlin.core.purchases

import androidx.compose.foundation.layout.RowScope
import androidx.compose.material3.Text
import androidx.compose.runtime.Composable
import androidx.compose.ui.res.stringResource
import com.garsavik.kotlin.R

// Shared composable lambdas used by the premium gate.
internal object ComposableSingletonsPremiumGate {
    /**
     * Passes the upgrade callback and the nullable name straight to PremiumLockedCard.
     */
    internal val `lambda$_72057542`: @Composable (() -> Unit, String?) -> Unit = { upgrade, name ->
        PremiumLockedCard(upgrade, name)
    }

    internal val `lambda$_1801805209`: @Composable () -> Unit = {
        PremiumLoading()
    }

    /**
     * The receiver is RowScope, so this lambda only fits Row-scoped slots.
     */
    internal val `lambda$_1986587317`: @Composable RowScope.() -> Unit = {
        Text(
            text = stringResource(R.string.premium_upgrade_action),
        )
    }
}
