/*
 * The error is read as Compose state, so each new value on the bus recomposes this function and
 * switches between content and fallback. The report flag lives in remember, so it survives
 * recomposition but is lost once the fallback leaves the composition.
 */
package com.garsavik.kotlin.core.error

import androidx.compose.foundation.layout.Arrangement
import androidx.compose.foundation.layout.Column
import androidx.compose.foundation.layout.fillMaxSize
import androidx.compose.foundation.layout.fillMaxWidth
import androidx.compose.foundation.layout.padding
import androidx.compose.material3.Button
import androidx.compose.material3.MaterialTheme
import androidx.compose.material3.OutlinedButton
import androidx.compose.material3.Surface
import androidx.compose.material3.Text
import androidx.compose.runtime.Composable
import androidx.compose.runtime.collectAsState
import androidx.compose.runtime.getValue
import androidx.compose.runtime.mutableStateOf
import androidx.compose.runtime.remember
import androidx.compose.runtime.setValue
import androidx.compose.ui.Alignment
import androidx.compose.ui.Modifier
import androidx.compose.ui.res.stringResource
import androidx.compose.ui.text.style.TextAlign
import androidx.compose.ui.unit.dp
import com.garsavik.kotlin.R
import com.garsavik.kotlin.core.ui.theme.groupedBackground
import com.garsavik.kotlin.core.ui.theme.labelSecondary

/**
 * Shows [content] while [appErrorBus] holds no error; otherwise a fallback screen with the error's
 * details, a "send report" action (only when Sentry is configured) and "try again", which clears
 * the bus and brings the content back.
 */
@Composable
fun ErrorBoundary(
    appErrorBus: AppErrorBus,
    sentryReporter: SentryReporter,
    content: @Composable () -> Unit,
) {
    // collectAsState with no initial value starts from the flow's current value, so the first
    // frame already reflects an error posted before composition.
    val error by appErrorBus.current.collectAsState()
    // Copied to a local val because a delegated property cannot be smart-cast to non-null below.
    val event = error
    if (event == null) {
        // While there is no error, only the content is composed; the fallback and its remembered
        // flag do not exist.
        content()
        return
    }
    // Keyed on the event, so a new error offers "send report" again.
    var reportSent by remember(event) { mutableStateOf(false) }
    Surface(
        modifier = Modifier.fillMaxSize(),
        color = MaterialTheme.colorScheme.groupedBackground,
    ) {
        Column(
            modifier = Modifier.fillMaxSize().padding(24.dp),
            verticalArrangement = Arrangement.spacedBy(12.dp, Alignment.CenterVertically),
            horizontalAlignment = Alignment.CenterHorizontally,
        ) {
            Text(
                text = stringResource(R.string.error_boundary_title),
                style = MaterialTheme.typography.headlineSmall,
                textAlign = TextAlign.Center,
            )
            Text(
                text = stringResource(R.string.error_boundary_subtitle),
                style = MaterialTheme.typography.bodyMedium,
                color = MaterialTheme.colorScheme.labelSecondary,
                textAlign = TextAlign.Center,
            )
            Text(
                text = stringResource(R.string.error_boundary_details),
                style = MaterialTheme.typography.labelLarge,
            )
            // listOfNotNull drops a missing event id. With throwable text
            // "java.lang.IllegalStateException: boom" and a null eventId, one line shows; with an
            // id, the id appears on a second line.
            Text(
                text = listOfNotNull(event.throwable.toString(), event.eventId).joinToString("\n"),
                style = MaterialTheme.typography.bodySmall,
                color = MaterialTheme.colorScheme.labelSecondary,
                textAlign = TextAlign.Center,
            )
            // When the reporter is not configured, the whole report area is left out and only the
            // retry button remains.
            if (sentryReporter.isConfigured) {
                if (reportSent) {
                    Text(
                        text = stringResource(R.string.error_boundary_report_sent),
                        style = MaterialTheme.typography.bodyMedium,
                    )
                } else {
                    // The click sends the throwable text tied to this event's id. It then sets
                    // reportSent, so the button gives way to the confirmation and cannot send
                    // twice for the same event.
                    OutlinedButton(
                        onClick = {
                            sentryReporter.captureUserFeedback(
                                message = event.throwable.toString(),
                                associatedEventId = event.eventId,
                            )
                            reportSent = true
                        },
                        modifier = Modifier.fillMaxWidth(),
                    ) {
                        Text(text = stringResource(R.string.error_boundary_send_report))
                    }
                }
            }
            // Clearing the bus makes the error null, so the next recomposition takes the early
            // return and shows the content again.
            Button(
                onClick = { appErrorBus.clear() },
                modifier = Modifier.fillMaxWidth(),
                content = ErrorBoundaryLambdas.tryAgainLabel,
            )
        }
    }
}
