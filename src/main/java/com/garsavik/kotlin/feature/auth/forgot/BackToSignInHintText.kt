/*
 * Renders one localized hint string as a plain Text composable.
 */
package com.garsavik.kotlin.feature.auth.forgot

import androidx.compose.foundation.layout.RowScope
import androidx.compose.material3.Text
import androidx.compose.runtime.Composable
import androidx.compose.ui.res.stringResource
import com.garsavik.kotlin.R

/**
 * The RowScope receiver means callers must invoke it within a RowScope, such as a Row's content
 * lambda.
 */
@Composable
internal fun RowScope.BackToSignInHintText() {
    Text(text = stringResource(id = R.string.auth_back_to_sign_in_hint))
}
