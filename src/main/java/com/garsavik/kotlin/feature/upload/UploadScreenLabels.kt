package com.garsavik.kotlin.feature.upload

import androidx.compose.foundation.layout.RowScope
import androidx.compose.runtime.Composable

// The upload screen's fixed labels, drawn from the shared lambdas in ComposableSingletonsUploadScreen.

@Composable
internal fun UploadTitle() = ComposableSingletonsUploadScreen.lambda()

@Composable
internal fun BackIcon() = ComposableSingletonsUploadScreen.`lambda-1`()

@Composable
internal fun RowScope.ClearFinishedLabel() = ComposableSingletonsUploadScreen.`lambda-2`(this)

@Composable
internal fun RowScope.SignInLabel() = ComposableSingletonsUploadScreen.`lambda-3`(this)
