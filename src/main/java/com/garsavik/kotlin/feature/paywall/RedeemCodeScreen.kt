/*
 * Shows a form where the user types a redeem code and hands that code to the Google Play redeem
 * page through an ACTION_VIEW intent. The one composable keeps the typed code in saveable state,
 * upper-casing it on every edit. The Done key and the button both call the same local redeem
 * routine. That routine either closes the screen through onClose once the intent starts, or
 * reports the problem in the Scaffold's snackbar and leaves the screen open.
 */
package com.garsavik.kotlin.feature.paywall

import android.content.Context
import android.content.Intent
import android.net.Uri
import androidx.compose.foundation.background
import androidx.compose.foundation.layout.Arrangement
import androidx.compose.foundation.layout.Box
import androidx.compose.foundation.layout.Column
import androidx.compose.foundation.layout.fillMaxSize
import androidx.compose.foundation.layout.fillMaxWidth
import androidx.compose.foundation.layout.padding
import androidx.compose.foundation.layout.size
import androidx.compose.foundation.layout.Spacer
import androidx.compose.foundation.rememberScrollState
import androidx.compose.foundation.shape.RoundedCornerShape
import androidx.compose.foundation.text.KeyboardActions
import androidx.compose.foundation.text.KeyboardOptions
import androidx.compose.foundation.verticalScroll
import androidx.compose.material.icons.Icons
import androidx.compose.material.icons.filled.CardGiftcard
import androidx.compose.material.icons.filled.Close
import androidx.compose.material3.CenterAlignedTopAppBar
import androidx.compose.material3.ExperimentalMaterial3Api
import androidx.compose.material3.Icon
import androidx.compose.material3.IconButton
import androidx.compose.material3.MaterialTheme
import androidx.compose.material3.Scaffold
import androidx.compose.material3.SnackbarHost
import androidx.compose.material3.SnackbarHostState
import androidx.compose.material3.Text
import androidx.compose.runtime.Composable
import androidx.compose.runtime.remember
import androidx.compose.runtime.rememberCoroutineScope
import androidx.compose.runtime.saveable.rememberSaveable
import androidx.compose.runtime.getValue
import androidx.compose.runtime.mutableStateOf
import androidx.compose.runtime.setValue
import androidx.compose.ui.Alignment
import androidx.compose.ui.Modifier
import androidx.compose.ui.draw.clip
import androidx.compose.ui.graphics.Color
import androidx.compose.ui.platform.LocalContext
import androidx.compose.ui.res.stringResource
import androidx.compose.ui.text.font.FontWeight
import androidx.compose.ui.text.input.ImeAction
import androidx.compose.ui.text.input.KeyboardCapitalization
import androidx.compose.ui.unit.dp
import com.garsavik.kotlin.R
import com.garsavik.kotlin.core.ui.components.AppButton
import com.garsavik.kotlin.core.ui.components.AppButtonSize
import com.garsavik.kotlin.core.ui.components.AppTextField
import com.garsavik.kotlin.core.ui.theme.groupedBackground
import com.garsavik.kotlin.core.ui.theme.labelSecondary
import com.garsavik.kotlin.core.ui.theme.tint
import kotlinx.coroutines.launch

/**
 * Google Play redeem page; the screen opens it with the entered code
 * passed as the `code` query parameter.
 */
private const val PLAY_REDEEM_BASE = "https://play.google.com/redeem"

/**
 * Full-screen composable whose only way out is onClose, called by the close icon or after a
 * successful hand-off to the store.
 */
@OptIn(ExperimentalMaterial3Api::class)
@Composable
fun RedeemCodeScreen(
    onClose: () -> Unit,
    modifier: Modifier = Modifier,
) {
    val context = LocalContext.current
    val snackbarHostState = remember { SnackbarHostState() }
    val scope = rememberCoroutineScope()
    // rememberSaveable keeps the typed code across configuration changes such as rotation, so a
    // half-entered code is not lost.
    var code by rememberSaveable { mutableStateOf("") }

    // Both messages are resolved here during composition because stringResource is composable and
    // cannot be called from inside redeem(), which runs from click and keyboard callbacks.
    val missingMessage = stringResource(R.string.redeem_missing_code)
    val openErrorMessage = stringResource(R.string.redeem_open_store_error)

    // Local function so it captures the current code, context, scope and messages; snackbars are
    // launched in the composition's coroutine scope because showSnackbar suspends.
    fun redeem() {
        val trimmed = code.trim()
        // Whitespace-only input such as "   " trims to an empty string and only shows the
        // missing-code snackbar; no intent is built.
        if (trimmed.isEmpty()) {
            scope.launch { snackbarHostState.showSnackbar(missingMessage) }
            return
        }

        // The code is percent-encoded before being appended, so an inner space in "AB CD" becomes
        // "AB%20CD" and cannot break the query string.
        val uri = Uri.parse("$PLAY_REDEEM_BASE?code=${Uri.encode(trimmed)}")
        val intent = Intent(Intent.ACTION_VIEW, uri).apply {
            // NEW_TASK is added because the context from LocalContext is not guaranteed to be an
            // Activity, and starting an activity from a non-activity context requires this flag.
            addFlags(Intent.FLAG_ACTIVITY_NEW_TASK)
        }

        // Any exception from startActivity, for example when no app can handle the URL, is turned
        // into false instead of crashing the screen.
        val launched = runCatching {
            context.startActivity(intent)
            true
        }.getOrDefault(false)

        // The screen closes only after a successful launch; on failure it stays open with the
        // typed code intact so the user can retry.
        if (launched) {
            onClose()
        } else {
            scope.launch { snackbarHostState.showSnackbar(openErrorMessage) }
        }
    }

    // The Scaffold supplies the snackbar host that both redeem() error paths post to.
    Scaffold(
        modifier = modifier,
        topBar = {
            CenterAlignedTopAppBar(
                title = { Text(stringResource(R.string.redeem_title)) },
                navigationIcon = {
                    IconButton(onClick = onClose) {
                        Icon(
                            imageVector = Icons.Filled.Close,
                            contentDescription = stringResource(R.string.paywall_close_content_description),
                        )
                    }
                },
            )
        },
        snackbarHost = { SnackbarHost(hostState = snackbarHostState) },
        containerColor = MaterialTheme.colorScheme.groupedBackground,
    ) { innerPadding ->
        Column(
            modifier = Modifier
                .fillMaxSize()
                .padding(innerPadding)
                .verticalScroll(rememberScrollState())
                .padding(horizontal = 16.dp, vertical = 24.dp),
            horizontalAlignment = Alignment.CenterHorizontally,
            verticalArrangement = Arrangement.spacedBy(16.dp),
        ) {
            // Decorative 56dp rounded badge in the theme tint colour; its icon has a null
            // contentDescription, so accessibility services skip it.
            Box(
                contentAlignment = Alignment.Center,
                modifier = Modifier
                    .size(56.dp)
                    .clip(RoundedCornerShape(16.dp))
                    .background(MaterialTheme.colorScheme.tint),
            ) {
                Icon(
                    imageVector = Icons.Filled.CardGiftcard,
                    contentDescription = null,
                    tint = Color.White,
                    modifier = Modifier.size(28.dp),
                )
            }

            Text(
                text = stringResource(R.string.redeem_title),
                style = MaterialTheme.typography.titleLarge,
                fontWeight = FontWeight.SemiBold,
            )
            Text(
                text = stringResource(R.string.redeem_subtitle),
                style = MaterialTheme.typography.bodyMedium,
                color = MaterialTheme.colorScheme.labelSecondary,
            )
            Text(
                text = stringResource(R.string.redeem_repo_access_hint),
                style = MaterialTheme.typography.bodyMedium,
                color = MaterialTheme.colorScheme.labelSecondary,
            )

            Spacer(Modifier.size(8.dp))

            // Each edit is upper-cased in onValueChange, and the keyboard is also asked for
            // capital letters, so state only ever holds upper-case text; Done runs the same
            // redeem() as the button.
            AppTextField(
                value = code,
                onValueChange = { code = it.uppercase() },
                modifier = Modifier.fillMaxWidth(),
                placeholder = stringResource(R.string.redeem_android_placeholder),
                capitalizeCharacters = true,
                keyboardOptions = KeyboardOptions(
                    capitalization = KeyboardCapitalization.Characters,
                    imeAction = ImeAction.Done,
                ),
                keyboardActions = KeyboardActions(onDone = { redeem() }),
            )

            // Passes a reference to redeem() itself, so a tap goes through the same empty check,
            // launch and close-or-snackbar steps as the Done key.
            AppButton(
                onClick = ::redeem,
                modifier = Modifier.fillMaxWidth(),
                size = AppButtonSize.Large,
            ) {
                Text(stringResource(R.string.redeem_android_button))
            }

            Text(
                text = stringResource(R.string.redeem_android_hint),
                style = MaterialTheme.typography.bodySmall,
                color = MaterialTheme.colorScheme.labelSecondary,
            )
        }
    }
}
