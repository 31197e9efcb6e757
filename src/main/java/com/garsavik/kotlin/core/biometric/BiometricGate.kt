/*
 * Hides app content behind a biometric lock screen while biometrics are enabled and ready and the
 * controller reports that authentication is needed. The controller's enabled flag and
 * last-authenticated timestamp drive a saveable locked flag, and a lifecycle observer on the
 * hosting FragmentActivity relocks when the app returns after enough background time. Each time
 * locked turns true the system prompt opens on its own, and the lock screen's button reopens it.
 * Without a FragmentActivity host, no prompt is shown and no lifecycle tracking happens.
 */
package com.garsavik.kotlin.core.biometric

import android.content.Context
import android.content.ContextWrapper
import android.os.SystemClock
import androidx.compose.foundation.background
import androidx.compose.foundation.layout.Arrangement
import androidx.compose.foundation.layout.Column
import androidx.compose.foundation.layout.fillMaxSize
import androidx.compose.foundation.layout.padding
import androidx.compose.foundation.layout.size
import androidx.compose.material.icons.Icons
import androidx.compose.material.icons.filled.Fingerprint
import androidx.compose.material3.Icon
import androidx.compose.material3.MaterialTheme
import androidx.compose.material3.Surface
import androidx.compose.material3.Text
import androidx.compose.runtime.Composable
import androidx.compose.runtime.DisposableEffect
import androidx.compose.runtime.LaunchedEffect
import androidx.compose.runtime.collectAsState
import androidx.compose.runtime.getValue
import androidx.compose.runtime.mutableLongStateOf
import androidx.compose.runtime.mutableStateOf
import androidx.compose.runtime.remember
import androidx.compose.runtime.saveable.rememberSaveable
import androidx.compose.runtime.setValue
import androidx.compose.ui.Alignment
import androidx.compose.ui.Modifier
import androidx.compose.ui.platform.LocalContext
import androidx.compose.ui.res.stringResource
import androidx.compose.ui.text.font.FontWeight
import androidx.compose.ui.text.style.TextAlign
import androidx.compose.ui.unit.dp
import androidx.fragment.app.FragmentActivity
import androidx.lifecycle.Lifecycle
import androidx.lifecycle.LifecycleEventObserver
import com.garsavik.kotlin.R
import com.garsavik.kotlin.core.ui.components.AppButton
import com.garsavik.kotlin.core.ui.theme.groupedBackground
import com.garsavik.kotlin.core.ui.theme.labelSecondary

/**
 * Thirty seconds, used both as the minimum background time before relocking on return and as the
 * window passed to needsAuthentication.
 */
private const val DEFAULT_RELOCK_DELAY_MILLIS = 30_000L

@Composable
fun BiometricGate(
    biometricController: BiometricController,
    modifier: Modifier = Modifier,
    relockDelayMillis: Long = DEFAULT_RELOCK_DELAY_MILLIS,
    content: @Composable () -> Unit,
) {
    val context = LocalContext.current
    val activity = remember(context) { context.findFragmentActivity() }
    val enabled by biometricController.biometricEnabled.collectAsState()
    val lastAuthenticatedAt by biometricController.lastAuthenticatedAtMillis.collectAsState()
    val unlockPrompt = stringResource(R.string.biometric_unlock_prompt)
    val lockedSubtitle = stringResource(R.string.biometric_locked_subtitle)
    val closeText = stringResource(R.string.common_close)
    val genericError = stringResource(R.string.common_error_message)
    // locked and promptError survive recreation through rememberSaveable, but stoppedAt is only
    // remembered, so it starts again at zero and the background check stays off until the next
    // ON_STOP.
    var locked by rememberSaveable { mutableStateOf(false) }
    var promptError by rememberSaveable { mutableStateOf<String?>(null) }
    val stoppedAt = remember { mutableLongStateOf(0L) }

    // All three conditions must hold, and elapsedRealtime is used so wall-clock changes cannot
    // shorten or stretch the relock window.
    fun shouldLockNow(): Boolean =
        enabled && biometricController.currentStatus() == BiometricStatus.Ready &&
            biometricController.needsAuthentication(SystemClock.elapsedRealtime(), relockDelayMillis)

    // On success the error clears and the gate unlocks; onError and onFailed only set a message,
    // so the gate stays locked and the user can retry from the button.
    fun prompt() {
        val host = activity ?: return
        biometricController.prompt(
            activity = host,
            title = unlockPrompt,
            subtitle = lockedSubtitle,
            negativeButtonText = closeText,
            onSucceeded = {
                promptError = null
                locked = false
            },
            onError = { promptError = it },
            onFailed = {
                promptError = genericError
            },
        )
    }

    // Reruns when enabled or the last authentication time changes. Turning biometrics off always
    // unlocks, but this effect never unlocks on its own when enabled, so unlocking otherwise
    // happens only through a successful prompt.
    LaunchedEffect(enabled, lastAuthenticatedAt) {
        if (!enabled) {
            locked = false
            promptError = null
        } else if (shouldLockNow()) {
            locked = true
        }
    }

    // When the observer is added, the lifecycle replays events up to its current state, including
    // an ON_START while stoppedAt is still zero.
    DisposableEffect(activity, enabled) {
        val host = activity
        if (host == null) {
            onDispose { }
        } else {
            // Remember when the app went to the background and relock on return once the delay has passed.
            val observer = LifecycleEventObserver { _, event ->
                when (event) {
                    Lifecycle.Event.ON_STOP -> {
                        stoppedAt.longValue = SystemClock.elapsedRealtime()
                    }
                    Lifecycle.Event.ON_START -> {
                        // For example, stopping at 100000 ms and starting at 135000 ms gives
                        // 35000, which meets the 30000 default, so the gate locks if shouldLockNow
                        // also agrees.
                        val elapsed = SystemClock.elapsedRealtime() - stoppedAt.longValue
                        // The check that stoppedAt is above zero ignores the replayed ON_START and
                        // any start that has no earlier stop.
                        if (stoppedAt.longValue > 0L && elapsed >= relockDelayMillis && shouldLockNow()) {
                            locked = true
                        }
                    }
                    else -> Unit
                }
            }
            host.lifecycle.addObserver(observer)
            onDispose {
                host.lifecycle.removeObserver(observer)
            }
        }
    }

    // Keyed on locked, so the prompt opens once per change to locked rather than on every
    // recomposition; a restored locked state opens it again after recreation.
    LaunchedEffect(locked) {
        if (locked) {
            prompt()
        }
    }

    // While locked, content leaves composition, so its state that is remembered but not saved is
    // discarded.
    if (locked) {
        BiometricLockScreen(
            errorMessage = promptError,
            onUnlock = { prompt() },
            modifier = modifier,
        )
    } else {
        content()
    }
}

@Composable
private fun BiometricLockScreen(
    errorMessage: String?,
    onUnlock: () -> Unit,
    modifier: Modifier = Modifier,
) {
    Surface(
        modifier = modifier
            .fillMaxSize()
            .background(MaterialTheme.colorScheme.groupedBackground),
        color = MaterialTheme.colorScheme.groupedBackground,
    ) {
        Column(
            modifier = Modifier
                .fillMaxSize()
                .padding(32.dp),
            horizontalAlignment = Alignment.CenterHorizontally,
            verticalArrangement = Arrangement.Center,
        ) {
            Icon(
                imageVector = Icons.Filled.Fingerprint,
                contentDescription = null,
                modifier = Modifier.size(64.dp),
                tint = MaterialTheme.colorScheme.primary,
            )
            Text(
                text = stringResource(R.string.biometric_locked_title),
                modifier = Modifier.padding(top = 18.dp),
                style = MaterialTheme.typography.headlineSmall,
                fontWeight = FontWeight.SemiBold,
            )
            Text(
                text = stringResource(R.string.biometric_locked_subtitle),
                modifier = Modifier.padding(top = 8.dp, bottom = 20.dp),
                color = MaterialTheme.colorScheme.labelSecondary,
                textAlign = TextAlign.Center,
                style = MaterialTheme.typography.bodyMedium,
            )
            AppButton(onClick = onUnlock) {
                Text(text = stringResource(R.string.biometric_unlock_prompt))
            }
            // The error line appears only after a failed or cancelled attempt has set a message.
            errorMessage?.let { message ->
                Text(
                    text = message,
                    modifier = Modifier.padding(top = 12.dp),
                    color = MaterialTheme.colorScheme.error,
                    textAlign = TextAlign.Center,
                    style = MaterialTheme.typography.bodySmall,
                )
            }
        }
    }
}

// Unwraps context wrappers until the hosting FragmentActivity is found.
private fun Context.findFragmentActivity(): FragmentActivity? {
    // Follows the baseContext chain and returns null at the first context that is neither a
    // FragmentActivity nor a ContextWrapper.
    var current: Context = this
    while (current !is FragmentActivity) {
        if (current !is ContextWrapper) return null
        current = current.baseContext
    }
    return current
}
