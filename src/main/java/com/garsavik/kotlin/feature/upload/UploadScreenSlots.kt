/*
 * Collects the upload screen's fixed content as composable lambdas held by one object.
 * UploadScreenLabels calls them through named wrappers, and each one emits only a Text or an Icon
 * built from resource strings.
 */
package com.garsavik.kotlin.feature.upload

import androidx.compose.foundation.layout.RowScope
import androidx.compose.material.icons.Icons
import androidx.compose.material.icons.automirrored.filled.ArrowBack
import androidx.compose.material3.Icon
import androidx.compose.material3.Text
import androidx.compose.runtime.Composable
import androidx.compose.ui.res.stringResource

import com.garsavik.kotlin.R

/**
 * Shared composable lambdas used by the upload screen: title, back icon
 * and button labels.
 */
object UploadScreenSlots {

    /**
     * Built once in this object, so recompositions reuse this instance.
     */
    val title: @Composable () -> Unit = { Text(stringResource(R.string.upload_title)) }

    /**
     * The localized content description lets accessibility services announce the back action.
     */
    val backIcon: @Composable () -> Unit = {
        Icon(
            Icons.AutoMirrored.Filled.ArrowBack,
            contentDescription = stringResource(R.string.common_back),
        )
    }

    /**
     * A RowScope receiver fits the content slot of Material3 buttons.
     */
    val clearFinishedLabel: @Composable RowScope.() -> Unit = { Text(stringResource(R.string.upload_clear_finished)) }

    /**
     * Shares the RowScope shape of clearFinishedLabel, so either can fill a button's content slot.
     */
    val signInLabel: @Composable RowScope.() -> Unit = { Text(stringResource(R.string.upload_sign_in_hint)) }
}
