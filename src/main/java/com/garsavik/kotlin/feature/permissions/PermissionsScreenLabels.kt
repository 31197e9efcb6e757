@file:Suppress(
  "ktlint:standard:function-naming",
  "ktlint:standard:property-naming",
  "ktlint:standard:trailing-comma-on-call-site",
)

package com.garsavik.kotlin.feature.permissions

import androidx.compose.foundation.layout.RowScope
import androidx.compose.material3.Text
import androidx.compose.runtime.Composable
import androidx.compose.ui.res.stringResource
import com.garsavik.kotlin.R

/**
 * The lambda is created once and held by this object, so every caller shares the same instance.
 */
internal object PermissionsScreenLabels {
  /** Content of the continue button. */
  internal val continueButtonLabel: @Composable RowScope.() -> Unit = {
    Text(text = stringResource(R.string.permissions_continue))
  }
}
