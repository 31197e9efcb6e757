/*
 * Builds the invite screen: a top bar, a gift badge, a heading and subtitle, and one large share
 * button. Tapping the button sends the localized invite text through the system chooser. If that
 * succeeds and the screen sits in an activity, a rating trigger is recorded through
 * RatingController in a coroutine tied to this composition. If no app can take the share, a
 * snackbar reports the error.
 */
package com.garsavik.kotlin.feature.refer

import android.content.ActivityNotFoundException
import android.content.Intent
import androidx.activity.compose.LocalActivity
import androidx.compose.foundation.background
import androidx.compose.foundation.layout.Arrangement
import androidx.compose.foundation.layout.Box
import androidx.compose.foundation.layout.Column
import androidx.compose.foundation.layout.fillMaxSize
import androidx.compose.foundation.layout.fillMaxWidth
import androidx.compose.foundation.layout.padding
import androidx.compose.foundation.layout.size
import androidx.compose.foundation.rememberScrollState
import androidx.compose.foundation.shape.RoundedCornerShape
import androidx.compose.foundation.verticalScroll
import androidx.compose.material.icons.Icons
import androidx.compose.material.icons.filled.CardGiftcard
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
import androidx.compose.ui.Alignment
import androidx.compose.ui.Modifier
import androidx.compose.ui.draw.clip
import androidx.compose.ui.graphics.Color
import androidx.compose.ui.platform.LocalContext
import androidx.compose.ui.res.stringResource
import androidx.compose.ui.text.font.FontWeight
import androidx.compose.ui.text.style.TextAlign
import androidx.compose.ui.unit.dp
import com.garsavik.kotlin.R
import com.garsavik.kotlin.core.rating.RatingController
import com.garsavik.kotlin.core.ui.components.AppButton
import com.garsavik.kotlin.core.ui.components.AppButtonSize
import com.garsavik.kotlin.core.ui.theme.groupedBackground
import com.garsavik.kotlin.core.ui.theme.labelSecondary
import com.garsavik.kotlin.core.ui.theme.tint
import kotlinx.coroutines.launch

/** Rating trigger recorded each time the share sheet opens. */
internal const val REFERRAL_SHARED_TRIGGER = "referral_shared"

/**
 * Invites a friend through the system share sheet. Opening the sheet counts as a rating trigger;
 * a device with nothing to share to gets an error snackbar instead.
 */
@OptIn(ExperimentalMaterial3Api::class)
@Composable
fun ReferScreen(
    onBack: () -> Unit,
    ratingController: RatingController,
    modifier: Modifier = Modifier,
) {
    val context = LocalContext.current
    // Null when the composition is not hosted by an activity; both the chooser flag and the rating
    // trigger below depend on this value.
    val activity = LocalActivity.current
    // Coroutines launched here are cancelled when ReferScreen leaves the composition.
    val scope = rememberCoroutineScope()
    val snackbarHostState = remember { SnackbarHostState() }
    // Resolved here because stringResource cannot be called inside the click lambda.
    val shareMessage = stringResource(R.string.refer_share_message)
    val shareTitle = stringResource(R.string.refer_share_title)
    val shareError = stringResource(R.string.refer_share_error)

    // Rebuilt on each composition and captures the strings and activity above. The chooser wraps a
    // plain-text ACTION_SEND, so the user picks the target app even if a default is set.
    val onShare: () -> Unit = {
        val send = Intent(Intent.ACTION_SEND).apply {
            type = "text/plain"
            putExtra(Intent.EXTRA_TEXT, shareMessage)
        }
        val chooser = Intent.createChooser(send, shareTitle)
        if (activity == null) chooser.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK)
        try {
            // Without an activity, the chooser is started from a plain context, which needs the
            // FLAG_ACTIVITY_NEW_TASK added just above.
            context.startActivity(chooser)
            // The trigger needs an activity for the review flow, so none is recorded without one.
            if (activity != null) {
                // Runs only after startActivity has returned without throwing, so a failed share
                // never counts as a trigger.
                scope.launch { ratingController.recordTrigger(activity, REFERRAL_SHARED_TRIGGER) }
            }
        } catch (_: ActivityNotFoundException) {
            // ActivityNotFoundException means nothing can handle the chooser. showSnackbar
            // suspends, so it is launched in the scope instead of being called from the click
            // lambda.
            scope.launch { snackbarHostState.showSnackbar(shareError) }
        }
    }

    // Scaffold supplies the top bar, the snackbar slot and the insets. The content padding it
    // passes in is applied before scrolling, so the content clears the bar.
    Scaffold(
        modifier = modifier,
        topBar = {
            CenterAlignedTopAppBar(
                title = ReferScreenLambdas.titleText,
                navigationIcon = {
                    IconButton(onClick = onBack, content = ReferScreenLambdas.backIcon)
                },
            )
        },
        snackbarHost = { SnackbarHost(snackbarHostState) },
        containerColor = MaterialTheme.colorScheme.groupedBackground,
    ) { padding ->
        Column(
            modifier = Modifier
                .fillMaxSize()
                .padding(padding)
                .verticalScroll(rememberScrollState())
                .padding(horizontal = 24.dp, vertical = 32.dp),
            horizontalAlignment = Alignment.CenterHorizontally,
            verticalArrangement = Arrangement.spacedBy(16.dp),
        ) {
            // A 72dp rounded badge in the tint colour that holds a 36dp white gift icon.
            Box(
                modifier = Modifier
                    .size(72.dp)
                    .clip(RoundedCornerShape(20.dp))
                    .background(MaterialTheme.colorScheme.tint),
                contentAlignment = Alignment.Center,
            ) {
                // Decorative, so no content description; the heading below names the screen.
                Icon(
                    imageVector = Icons.Filled.CardGiftcard,
                    contentDescription = null,
                    modifier = Modifier.size(36.dp),
                    tint = Color.White,
                )
            }
            Text(
                text = stringResource(R.string.refer_heading),
                style = MaterialTheme.typography.headlineSmall,
                fontWeight = FontWeight.SemiBold,
                textAlign = TextAlign.Center,
            )
            Text(
                text = stringResource(R.string.refer_subtitle),
                color = MaterialTheme.colorScheme.labelSecondary,
                style = MaterialTheme.typography.bodyLarge,
                textAlign = TextAlign.Center,
            )
            // The only action on the screen; its content lambda comes from ReferScreenLambdas as a
            // shared instance.
            AppButton(
                onClick = onShare,
                modifier = Modifier.fillMaxWidth(),
                size = AppButtonSize.Large,
                content = ReferScreenLambdas.shareInviteButtonContent,
            )
        }
    }
}
