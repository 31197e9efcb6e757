/*
 * Wraps UploadScreenSlots lambdas as named composable functions, so the screen calls them like
 * ordinary composables.
 */
package com.garsavik.kotlin.feature.upload

import androidx.compose.foundation.layout.RowScope
import androidx.compose.runtime.Composable

// The upload screen's fixed labels, drawn from the shared lambdas in UploadScreenSlots.

@Composable
internal fun UploadTitle() = UploadScreenSlots.title()

@Composable
internal fun BackIcon() = UploadScreenSlots.backIcon()

/**
 * Passing this hands the caller's RowScope to the lambda as its receiver.
 */
@Composable
internal fun RowScope.ClearFinishedLabel() = UploadScreenSlots.clearFinishedLabel(this)

@Composable
internal fun RowScope.SignInLabel() = UploadScreenSlots.signInLabel(this)
