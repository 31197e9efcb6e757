/*
 * Overlays an update prompt on top of the app content, chosen from the current state of an
 * UpdateController. UpdateGate collects that state, always draws the content first, then adds a
 * dialog: one that cannot be dismissed for ForceUpdate, a dismissible one for SoftUpdate, or
 * nothing for Idle. Button clicks launch the controller's suspend calls in a scope tied to this
 * composition. Both dialogs use the state's message when it has one, fall back to string resources
 * otherwise, and share UpdateIcon.
 */
package com.garsavik.kotlin.feature.update

import androidx.activity.compose.LocalActivity
import androidx.compose.foundation.background
import androidx.compose.foundation.layout.Box
import androidx.compose.foundation.layout.size
import androidx.compose.foundation.shape.RoundedCornerShape
import androidx.compose.material.icons.Icons
import androidx.compose.material.icons.filled.Download
import androidx.compose.material3.AlertDialog
import androidx.compose.material3.Icon
import androidx.compose.material3.MaterialTheme
import androidx.compose.material3.Text
import androidx.compose.material3.TextButton
import androidx.compose.runtime.Composable
import androidx.compose.runtime.collectAsState
import androidx.compose.runtime.getValue
import androidx.compose.runtime.rememberCoroutineScope
import androidx.compose.ui.Alignment
import androidx.compose.ui.Modifier
import androidx.compose.ui.draw.clip
import androidx.compose.ui.graphics.Color
import androidx.compose.ui.res.stringResource
import androidx.compose.ui.unit.dp
import androidx.compose.ui.window.DialogProperties
import com.garsavik.kotlin.R
import com.garsavik.kotlin.core.update.UpdateController
import com.garsavik.kotlin.core.update.UpdateGateState
import kotlinx.coroutines.launch

@Composable
fun UpdateGate(
    updateController: UpdateController,
    modifier: Modifier = Modifier,
    content: @Composable (Modifier) -> Unit,
) {
    // Each new state from the controller triggers recomposition, so the dialog shown always
    // follows the latest state.
    val updateState by updateController.state.collectAsState()
    val activity = LocalActivity.current
    // Coroutines launched here are cancelled if the gate leaves composition.
    val scope = rememberCoroutineScope()

    // The content is drawn in every state, so the dialogs appear over it rather than replacing it.
    content(modifier)

    when (val state = updateState) {
        is UpdateGateState.ForceUpdate -> {
            ForceUpdateDialog(
                message = state.message,
                onUpdateClick = {
                    if (activity != null) {
                        // This is reached only when an activity is present; with no activity the
                        // click does nothing and the dialog stays up, since no controller call is
                        // made.
                        scope.launch {
                            updateController.startUpdateFlow(activity)
                        }
                    }
                },
            )
        }

        is UpdateGateState.SoftUpdate -> {
            SoftUpdateDialog(
                message = state.message,
                onLater = {
                    scope.launch {
                        // The target version is taken from the current state, so the dismissal is
                        // recorded for that version. This path runs for the Later button and for
                        // any back press or outside tap.
                        updateController.dismissSoftUpdate(state.targetVersion)
                    }
                },
                onUpdateClick = {
                    if (activity != null) {
                        scope.launch {
                            updateController.startUpdateFlow(activity)
                        }
                    }
                },
            )
        }

        // In the Idle state only the content is shown.
        UpdateGateState.Idle -> Unit
    }
}

@Composable
private fun ForceUpdateDialog(
    message: String?,
    onUpdateClick: () -> Unit,
) {
    // A forced update cannot be dismissed.
    AlertDialog(
        onDismissRequest = {},
        properties = DialogProperties(
            dismissOnBackPress = false,
            dismissOnClickOutside = false,
        ),
        confirmButton = {
            TextButton(onClick = onUpdateClick) {
                // Both dialogs share this action label.
                Text(text = stringResource(R.string.growth_update_action))
            }
        },
        icon = {
            UpdateIcon(tint = MaterialTheme.colorScheme.error)
        },
        title = {
            Text(text = stringResource(R.string.growth_force_update_title))
        },
        text = {
            Text(text = message ?: stringResource(R.string.growth_force_update_subtitle))
        },
    )
}

@Composable
private fun SoftUpdateDialog(
    message: String?,
    onLater: () -> Unit,
    onUpdateClick: () -> Unit,
) {
    // The default dialog properties allow dismissal, so a back press or outside tap calls onLater
    // just as the Later button does.
    AlertDialog(
        onDismissRequest = onLater,
        confirmButton = {
            TextButton(onClick = onUpdateClick) {
                Text(text = stringResource(R.string.growth_update_action))
            }
        },
        dismissButton = {
            TextButton(onClick = onLater) {
                Text(text = stringResource(R.string.growth_update_later))
            }
        },
        icon = {
            UpdateIcon(tint = MaterialTheme.colorScheme.primary)
        },
        title = {
            Text(text = stringResource(R.string.growth_soft_update_title))
        },
        text = {
            Text(text = message ?: stringResource(R.string.growth_soft_update_subtitle))
        },
    )
}

/**
 * Draws a 40dp rounded square filled with the tint colour, with a white download glyph centred
 * inside. Callers pass the error colour for forced updates and the primary colour for soft ones.
 */
@Composable
internal fun UpdateIcon(tint: Color) {
    Box(
        modifier = Modifier
            .size(40.dp)
            .clip(RoundedCornerShape(12.dp))
            .background(tint),
        contentAlignment = Alignment.Center,
    ) {
        // The icon has no content description, so accessibility services skip it.
        Icon(
            imageVector = Icons.Filled.Download,
            contentDescription = null,
            tint = Color.White,
        )
    }
}
