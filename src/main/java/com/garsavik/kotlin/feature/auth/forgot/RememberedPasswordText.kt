/*
 * Shows one localized string resource as a Text composable inside a row.
 */
package com.garsavik.kotlin.feature.auth.forgot

import androidx.compose.foundation.layout.RowScope
import androidx.compose.material3.Text
import androidx.compose.runtime.Composable
import androidx.compose.ui.res.stringResource
import com.garsavik.kotlin.R

@Composable
internal fun RowScope.RememberedPasswordText() {
    // stringResource looks up the text for the current configuration's locale during composition.
    Text(text = stringResource(id = R.string.auth_remembered_password))
}
