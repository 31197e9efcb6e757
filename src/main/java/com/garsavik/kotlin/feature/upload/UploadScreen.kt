/*
 * Lets the user pick images and videos from the system photo picker, hands the chosen URIs to the
 * view model, and shows the resulting upload jobs as a list with per-job status and progress.
 * UploadRoute collects the view model state, turns each error message into a one-shot snackbar,
 * and works out whether any job is still active. It passes plain values and callbacks down to
 * UploadBody, which lays out an intro card followed by a queue header and one row per job. The
 * rows, status icon and subtitle each branch on the same four job statuses, so a new status has to
 * be handled in every one of those when expressions.
 */
package com.garsavik.kotlin.feature.upload

import androidx.activity.compose.rememberLauncherForActivityResult
import androidx.activity.result.PickVisualMediaRequest
import androidx.activity.result.contract.ActivityResultContracts
import androidx.compose.foundation.background
import androidx.compose.foundation.layout.Arrangement
import androidx.compose.foundation.layout.Box
import androidx.compose.foundation.layout.Column
import androidx.compose.foundation.layout.PaddingValues
import androidx.compose.foundation.layout.Row
import androidx.compose.foundation.layout.fillMaxSize
import androidx.compose.foundation.layout.fillMaxWidth
import androidx.compose.foundation.layout.padding
import androidx.compose.foundation.layout.size
import androidx.compose.foundation.lazy.LazyColumn
import androidx.compose.foundation.lazy.items
import androidx.compose.foundation.shape.RoundedCornerShape
import androidx.compose.material.icons.Icons
import androidx.compose.material.icons.filled.CheckCircle
import androidx.compose.material.icons.filled.CloudUpload
import androidx.compose.material.icons.filled.ErrorOutline
import androidx.compose.material3.CenterAlignedTopAppBar
import androidx.compose.material3.ExperimentalMaterial3Api
import androidx.compose.material3.CircularProgressIndicator
import androidx.compose.material3.Icon
import androidx.compose.material3.IconButton
import androidx.compose.material3.LinearProgressIndicator
import androidx.compose.material3.MaterialTheme
import androidx.compose.material3.Scaffold
import androidx.compose.material3.SnackbarHost
import androidx.compose.material3.SnackbarHostState
import androidx.compose.material3.Surface
import androidx.compose.material3.Text
import androidx.compose.runtime.Composable
import androidx.compose.runtime.LaunchedEffect
import androidx.compose.runtime.collectAsState
import androidx.compose.runtime.getValue
import androidx.compose.runtime.remember
import androidx.compose.ui.Alignment
import androidx.compose.ui.Modifier
import androidx.compose.ui.draw.clip
import androidx.compose.ui.graphics.Color
import androidx.compose.ui.res.stringResource
import androidx.compose.ui.text.font.FontWeight
import androidx.compose.ui.unit.dp
import androidx.hilt.lifecycle.viewmodel.compose.hiltViewModel
import com.garsavik.kotlin.R
import com.garsavik.kotlin.core.ui.components.AppButton
import com.garsavik.kotlin.core.ui.components.AppButtonSize
import com.garsavik.kotlin.core.ui.components.AppButtonVariant
import com.garsavik.kotlin.core.ui.theme.groupedBackground
import com.garsavik.kotlin.core.ui.theme.groupedSurface
import com.garsavik.kotlin.core.ui.theme.iosDestructive
import com.garsavik.kotlin.core.ui.theme.iosGreen
import com.garsavik.kotlin.core.ui.theme.iosIndigo
import com.garsavik.kotlin.core.ui.theme.labelSecondary

/**
 * Upper bound handed to the multi-select picker contract, so the system picker stops the selection
 * at this many items.
 */
private const val MAX_PICK_COUNT = 10

/** Multi-file upload route with an upload queue and progress UI. */
@OptIn(ExperimentalMaterial3Api::class)
@Composable
fun UploadRoute(
    onBack: () -> Unit,
    onSignInClick: () -> Unit,
    modifier: Modifier = Modifier,
    viewModel: UploadViewModel = hiltViewModel(),
) {
    // Every new state emitted by the view model recomposes the screen through this delegate.
    val uiState by viewModel.uiState.collectAsState()
    val snackbarHostState = remember { SnackbarHostState() }

    // Keyed on the message text, so the effect restarts only when that value changes. showSnackbar
    // suspends until the snackbar is dismissed or times out, and only then is consumeError called.
    // Clearing the error sets the key back to null, so an identical message arriving later counts
    // as a change and is shown again.
    LaunchedEffect(uiState.errorMessage) {
        // A null message means there is nothing to show, so the effect ends without touching the
        // view model.
        val message = uiState.errorMessage ?: return@LaunchedEffect
        snackbarHostState.showSnackbar(message)
        viewModel.consumeError()
    }

    // The launcher is remembered across recompositions. Its callback receives the picked URIs, and
    // that list is empty when the user closes the picker without choosing anything.
    val launcher = rememberLauncherForActivityResult(
        ActivityResultContracts.PickMultipleVisualMedia(MAX_PICK_COUNT),
    ) { uris ->
        viewModel.onUrisPicked(uris)
    }

    // Pending counts as busy as well as Uploading, so the pick button stays disabled until every
    // job is Complete or Failed. For example, statuses [Complete, Pending] give true, while
    // [Complete, Failed] give false.
    val isUploading = uiState.jobs.any {
        it.status == UploadJobStatus.Uploading || it.status == UploadJobStatus.Pending
    }

    // The Scaffold reserves space for the top bar and reports it as innerPadding, which the body
    // applies so that its list starts below the bar.
    Scaffold(
        modifier = modifier,
        topBar = {
            CenterAlignedTopAppBar(
                title = { UploadTitle() },
                navigationIcon = {
                    IconButton(onClick = onBack) {
                        BackIcon()
                    }
                },
            )
        },
        snackbarHost = { SnackbarHost(snackbarHostState) },
        containerColor = MaterialTheme.colorScheme.groupedBackground,
    ) { innerPadding ->
        UploadBody(
            jobs = uiState.jobs,
            isUploading = isUploading,
            onPickClick = {
                launcher.launch(
                    PickVisualMediaRequest(ActivityResultContracts.PickVisualMedia.ImageAndVideo),
                )
            },
            onClearFinished = viewModel::clearFinished,
            onSignInClick = onSignInClick,
            modifier = Modifier
                .fillMaxSize()
                .padding(innerPadding),
        )
    }
}

/**
 * Stateless body that receives only values and callbacks, so all changes to the queue go through
 * the lambdas supplied by UploadRoute.
 */
@Composable
private fun UploadBody(
    jobs: List<UploadJob>,
    isUploading: Boolean,
    onPickClick: () -> Unit,
    onClearFinished: () -> Unit,
    onSignInClick: () -> Unit,
    modifier: Modifier = Modifier,
) {
    LazyColumn(
        modifier = modifier,
        contentPadding = PaddingValues(16.dp),
        verticalArrangement = Arrangement.spacedBy(12.dp),
    ) {
        // Fixed string keys identify the intro card and the header. LazyColumn rejects duplicate
        // keys, so a job id must never equal "intro" or "queue_header", and no two jobs may share
        // an id.
        item(key = "intro") {
            UploadIntroCard(
                isUploading = isUploading,
                onPickClick = onPickClick,
                onSignInClick = onSignInClick,
            )
        }

        // With an empty queue, only the intro card is shown and no header appears.
        if (jobs.isNotEmpty()) {
            item(key = "queue_header") {
                Row(
                    modifier = Modifier.fillMaxWidth(),
                    horizontalArrangement = Arrangement.SpaceBetween,
                    verticalAlignment = Alignment.CenterVertically,
                ) {
                    Text(
                        text = stringResource(R.string.upload_queue),
                        style = MaterialTheme.typography.titleMedium,
                        fontWeight = FontWeight.SemiBold,
                    )
                    // The clear action appears only while at least one job has finished, whether
                    // it succeeded or failed. For example, a queue that is all Uploading hides it.
                    // Which jobs are removed is decided by clearFinished in the view model.
                    if (jobs.any { it.status == UploadJobStatus.Complete || it.status == UploadJobStatus.Failed }) {
                        AppButton(
                            onClick = onClearFinished,
                            variant = AppButtonVariant.Ghost,
                            size = AppButtonSize.Small,
                        ) { ClearFinishedLabel() }
                    }
                }
            }

            // Keying rows by job id keeps each row's composition attached to its job when jobs are
            // added or cleared above it.
            items(jobs, key = { it.id }) { job ->
                UploadJobRow(job = job)
            }
        }
    }
}

@Composable
private fun UploadIntroCard(
    isUploading: Boolean,
    onPickClick: () -> Unit,
    onSignInClick: () -> Unit,
) {
    // Intro card holding the heading, the pick button and the sign-in link.
    Surface(
        modifier = Modifier.fillMaxWidth(),
        shape = RoundedCornerShape(14.dp),
        color = MaterialTheme.colorScheme.groupedSurface,
    ) {
        Column(
            modifier = Modifier.padding(16.dp),
            verticalArrangement = Arrangement.spacedBy(12.dp),
        ) {
            Row(
                horizontalArrangement = Arrangement.spacedBy(12.dp),
                verticalAlignment = Alignment.CenterVertically,
            ) {
                Box(
                    modifier = Modifier
                        .size(40.dp)
                        .clip(RoundedCornerShape(12.dp))
                        .background(iosIndigo),
                    contentAlignment = Alignment.Center,
                ) {
                    Icon(
                        imageVector = Icons.Filled.CloudUpload,
                        contentDescription = null,
                        tint = Color.White,
                        modifier = Modifier.size(22.dp),
                    )
                }
                Column(modifier = Modifier.weight(1f)) {
                    Text(
                        text = stringResource(R.string.upload_heading),
                        style = MaterialTheme.typography.titleMedium,
                        fontWeight = FontWeight.SemiBold,
                    )
                    Text(
                        text = stringResource(R.string.upload_subtitle),
                        style = MaterialTheme.typography.bodyMedium,
                        color = MaterialTheme.colorScheme.labelSecondary,
                    )
                }
            }

            // The button is disabled while isUploading is true, and its label switches to the
            // in-progress text. This blocks a new pick until the current batch has settled.
            AppButton(
                onClick = onPickClick,
                modifier = Modifier.fillMaxWidth(),
                size = AppButtonSize.Large,
                enabled = !isUploading,
            ) {
                Text(
                    if (isUploading) {
                        stringResource(R.string.upload_in_progress)
                    } else {
                        stringResource(R.string.upload_pick_media)
                    },
                )
            }

            // The sign-in action stays enabled in every state and simply forwards to the route's
            // callback.
            AppButton(
                onClick = onSignInClick,
                modifier = Modifier.fillMaxWidth(),
                variant = AppButtonVariant.Ghost,
                size = AppButtonSize.Small,
            ) { SignInLabel() }
        }
    }
}

/**
 * Draws one job as a header, made of a status icon, the file name and a subtitle, followed by a
 * footer that depends on the job's status.
 */
@Composable
internal fun UploadJobRow(job: UploadJob) {
    Surface(
        modifier = Modifier.fillMaxWidth(),
        shape = RoundedCornerShape(12.dp),
        color = MaterialTheme.colorScheme.groupedSurface,
    ) {
        Column(
            modifier = Modifier.padding(14.dp),
            verticalArrangement = Arrangement.spacedBy(8.dp),
        ) {
            Row(
                horizontalArrangement = Arrangement.spacedBy(12.dp),
                verticalAlignment = Alignment.Top,
            ) {
                StatusIcon(status = job.status)
                Column(modifier = Modifier.weight(1f)) {
                    // maxLines keeps a long file name from growing the row beyond a single line.
                    Text(
                        text = job.fileName,
                        style = MaterialTheme.typography.titleSmall,
                        fontWeight = FontWeight.SemiBold,
                        maxLines = 1,
                    )
                    Text(
                        text = subtitleText(job),
                        style = MaterialTheme.typography.bodySmall,
                        color = MaterialTheme.colorScheme.labelSecondary,
                    )
                }
            }

            // The footer is chosen by status: a progress bar while the job is active, the storage
            // path on success, and an error line on failure.
            when (job.status) {
                UploadJobStatus.Pending, UploadJobStatus.Uploading -> {
                    // The lambda form of progress reads progressFraction when the bar is drawn.
                    // Pending shows the bar as well, filled to whatever fraction the job currently
                    // holds.
                    LinearProgressIndicator(
                        progress = { job.progressFraction },
                        modifier = Modifier.fillMaxWidth(),
                        color = MaterialTheme.colorScheme.primary,
                        trackColor = MaterialTheme.colorScheme.surfaceVariant,
                    )
                }
                UploadJobStatus.Complete -> {
                    // A Complete job with a null storagePath shows no footer at all.
                    job.storagePath?.let { path ->
                        Text(
                            text = path,
                            style = MaterialTheme.typography.labelSmall,
                            color = MaterialTheme.colorScheme.labelSecondary,
                        )
                    }
                }
                UploadJobStatus.Failed -> {
                    // When the job has no message of its own, the generic failed string is shown
                    // instead.
                    Text(
                        text = job.errorMessage ?: stringResource(R.string.upload_failed),
                        style = MaterialTheme.typography.bodySmall,
                        color = MaterialTheme.colorScheme.error,
                    )
                }
            }
        }
    }
}

@Composable
private fun StatusIcon(status: UploadJobStatus) {
    // The fixed 28 dp box keeps the text column at the same offset whichever icon or spinner is
    // shown.
    Box(
        modifier = Modifier.size(28.dp),
        contentAlignment = Alignment.Center,
    ) {
        when (status) {
            // This spinner is indeterminate, while the actual percentage is shown by the subtitle
            // and the linear bar.
            UploadJobStatus.Pending, UploadJobStatus.Uploading -> {
                CircularProgressIndicator(
                    modifier = Modifier.size(20.dp),
                    strokeWidth = 2.dp,
                )
            }
            UploadJobStatus.Complete -> {
                Icon(
                    imageVector = Icons.Filled.CheckCircle,
                    contentDescription = null,
                    tint = iosGreen,
                )
            }
            UploadJobStatus.Failed -> {
                Icon(
                    imageVector = Icons.Filled.ErrorOutline,
                    contentDescription = null,
                    tint = iosDestructive,
                )
            }
        }
    }
}

@Composable
private fun subtitleText(job: UploadJob): String {
    // The size is computed once for every status, but the Failed branch leaves it out of the text.
    val size = formatBytes(job.totalBytes)
    return when (job.status) {
        UploadJobStatus.Pending -> stringResource(R.string.upload_status_pending) + " · " + size
        // The percentage is truncated, not rounded. For example, 0.456 × 100 = 45.6 becomes 45,
        // and 0.999 shows as 99.
        UploadJobStatus.Uploading ->
            stringResource(
                R.string.upload_status_progress,
                (job.progressFraction * 100).toInt(),
            ) + " · " + size
        UploadJobStatus.Complete -> stringResource(R.string.upload_status_complete) + " · " + size
        UploadJobStatus.Failed -> stringResource(R.string.upload_status_failed)
    }
}

/**
 * Turns a byte count into a short size string using powers of 1024.
 */
private fun formatBytes(bytes: Long): String {
    // Zero and negative counts both produce "0 B".
    if (bytes <= 0L) return "0 B"
    val units = listOf("B", "KB", "MB", "GB")
    var value = bytes.toDouble()
    var index = 0
    // Divides by 1024 until the value drops below 1024 or the unit reaches GB. For example,
    // 1572864 → 1536.0 → 1.5 with index 2, which gives "1.5 MB". Sizes above the GB range stay in
    // GB, so 2 TB prints as "2048.0 GB".
    while (value >= 1024 && index < units.lastIndex) {
        value /= 1024
        index++
    }
    // The bytes case prints the original integer without decimals. For example, 512 gives "512 B"
    // rather than "512.0 B".
    return if (index == 0) {
        "$bytes B"
    } else {
        // Uses the default locale, so the decimal separator follows the device settings, for
        // example "1,5 MB" in locales that use a comma.
        String.format(java.util.Locale.getDefault(), "%.1f %s", value, units[index])
    }
}
