package com.garsavik.kotlin.feature.auth.signup

import androidx.compose.foundation.layout.RowScope
import androidx.compose.material3.Text
import androidx.compose.runtime.Composable
import androidx.compose.ui.res.stringResource
import androidx.compose.ui.text.font.FontWeight
import com.garsavik.kotlin.R

// Content of the sign-in button on the sign-up screen.
internal val signInButtonText: @Composable RowScope.() -> Unit = {
    Text(
        text = stringResource(R.string.common_sign_in),
        fontWeight = FontWeight.SemiBold,
    )
}
