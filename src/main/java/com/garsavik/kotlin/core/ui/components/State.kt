/*
 * Renders full-screen placeholders for empty, loading and error screens. Each public variant
 * replaces null text with a string resource and passes everything to one private layout. That
 * layout stacks an optional visual, a title, an optional secondary message and an optional action
 * button, centered inside padding. Whether each optional piece appears depends only on whether its
 * value is null.
 */
package com.garsavik.kotlin.core.ui.components

import androidx.compose.foundation.layout.Arrangement
import androidx.compose.foundation.layout.Box
import androidx.compose.foundation.layout.Column
import androidx.compose.foundation.layout.Spacer
import androidx.compose.foundation.layout.fillMaxSize
import androidx.compose.foundation.layout.height
import androidx.compose.foundation.layout.padding
import androidx.compose.runtime.Composable
import androidx.compose.material3.CircularProgressIndicator
import androidx.compose.material3.MaterialTheme
import androidx.compose.material3.Text
import androidx.compose.ui.Alignment
import androidx.compose.ui.Modifier
import androidx.compose.ui.res.stringResource
import androidx.compose.ui.text.style.TextAlign
import androidx.compose.ui.unit.dp
import com.garsavik.kotlin.R
import com.garsavik.kotlin.core.ui.theme.labelSecondary

/**
 * After defaulting, the title and message are never null, so both lines always show. The button
 * appears only when the caller passes both actionLabel and onActionClick.
 */
@Composable
fun EmptyState(
    modifier: Modifier = Modifier,
    title: String? = null,
    message: String? = null,
    actionLabel: String? = null,
    onActionClick: (() -> Unit)? = null,
    visual: (@Composable () -> Unit)? = null,
) {
    AppStateLayout(
        modifier = modifier,
        visual = visual,
        title = title ?: stringResource(R.string.common_empty_title),
        message = message ?: stringResource(R.string.common_empty_message),
        actionLabel = actionLabel,
        onActionClick = onActionClick,
    )
}

/**
 * The caller's message fills the title slot in the large title style under the spinner. The
 * message slot is null, so no secondary line or button is drawn.
 */
@Composable
fun LoadingState(
    modifier: Modifier = Modifier,
    message: String? = null,
) {
    AppStateLayout(
        modifier = modifier,
        visual = { CircularProgressIndicator() },
        title = message ?: stringResource(R.string.common_loading),
        message = null,
        actionLabel = null,
        onActionClick = null,
    )
}

/**
 * The retry label always falls back to a resource, so only a null onRetry hides the button. No
 * visual is shown.
 */
@Composable
fun ErrorState(
    modifier: Modifier = Modifier,
    title: String? = null,
    message: String? = null,
    retryLabel: String? = null,
    onRetry: (() -> Unit)? = null,
) {
    AppStateLayout(
        modifier = modifier,
        visual = null,
        title = title ?: stringResource(R.string.common_error_title),
        message = message ?: stringResource(R.string.common_error_message),
        actionLabel = retryLabel ?: stringResource(R.string.common_retry),
        onActionClick = onRetry,
    )
}

@Composable
private fun AppStateLayout(
    modifier: Modifier,
    visual: (@Composable () -> Unit)?,
    title: String,
    message: String?,
    actionLabel: String?,
    onActionClick: (() -> Unit)?,
) {
    // The caller's modifier is applied first, then the full-size fill, then 24dp of padding inside
    // that area.
    Box(
        modifier = modifier
            .fillMaxSize()
            .padding(24.dp),
        contentAlignment = Alignment.Center,
    ) {
        Column(
            verticalArrangement = Arrangement.Center,
            horizontalAlignment = Alignment.CenterHorizontally,
        ) {
            // The 16dp gap sits inside the let, so it appears only when a visual exists.
            visual?.let {
                it()
                Spacer(Modifier.height(16.dp))
            }
            Text(
                text = title,
                style = MaterialTheme.typography.titleLarge,
                textAlign = TextAlign.Center,
            )
            // The 8dp spacer comes before the text inside the let, so a null message leaves no gap
            // under the title.
            message?.let {
                Spacer(Modifier.height(8.dp))
                Text(
                    text = it,
                    style = MaterialTheme.typography.bodyMedium,
                    color = MaterialTheme.colorScheme.labelSecondary,
                    textAlign = TextAlign.Center,
                )
            }
            // The action button is shown only when both a label and a handler are given
            if (actionLabel != null && onActionClick != null) {
                // The 20dp gap is drawn only together with the button.
                Spacer(Modifier.height(20.dp))
                AppButton(onClick = onActionClick) {
                    Text(actionLabel)
                }
            }
        }
    }
}
