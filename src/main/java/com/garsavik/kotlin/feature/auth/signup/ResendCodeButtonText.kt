package com.garsavik.kotlin.feature.auth.signup

import androidx.compose.foundation.layout.RowScope
import androidx.compose.material3.Text
import androidx.compose.runtime.Composable
import androidx.compose.ui.res.stringResource
import com.garsavik.kotlin.R

// Content of the resend-code button on the verify-email screen.
internal val resendCodeButtonText: @Composable RowScope.() -> Unit = {
    Text(
        text = stringResource(R.string.common_resend_code),
    )
}
