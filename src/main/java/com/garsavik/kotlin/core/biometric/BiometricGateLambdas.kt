/*
 * Holds the unlock button's label as a composable lambda in an object field. The lambda is created
 * once and reused wherever the button is composed.
 */
package com.garsavik.kotlin.core.biometric

import androidx.compose.foundation.layout.RowScope
import androidx.compose.material3.Text
import androidx.compose.runtime.Composable
import androidx.compose.ui.res.stringResource
import com.garsavik.kotlin.R

object BiometricGateLambdas {
    /** Label content for the biometric unlock button. */
    internal val unlockButtonLabel: @Composable RowScope.() -> Unit = {
        Text(text = stringResource(R.string.biometric_unlock_action))
    }
}
