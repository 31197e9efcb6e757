/*
 * Shows a screen of buttons that trigger haptic feedback through a Hilt-provided view model.
 * HapticsShowcaseRoute gets the view model and passes its seven trigger methods as callbacks into
 * HapticsShowcaseScreen, which never touches the view model and can be driven by any lambdas. The
 * screen lays the buttons out in three titled sections using HapticsSection, and each button is
 * drawn by HapticButton. Every click sends the same localized message string to its callback.
 */
package com.garsavik.kotlin.feature.showcase

import androidx.compose.foundation.background
import androidx.compose.foundation.layout.Arrangement
import androidx.compose.foundation.layout.Column
import androidx.compose.foundation.layout.fillMaxSize
import androidx.compose.foundation.layout.fillMaxWidth
import androidx.compose.foundation.layout.padding
import androidx.compose.foundation.rememberScrollState
import androidx.compose.foundation.verticalScroll
import androidx.compose.material3.MaterialTheme
import androidx.compose.material3.Text
import androidx.compose.runtime.Composable
import androidx.compose.ui.Modifier
import androidx.compose.ui.res.stringResource
import androidx.compose.ui.text.font.FontWeight
import androidx.compose.ui.unit.dp
import androidx.hilt.lifecycle.viewmodel.compose.hiltViewModel
import com.garsavik.kotlin.R
import com.garsavik.kotlin.core.ui.components.AppButton
import com.garsavik.kotlin.core.ui.components.AppButtonVariant
import com.garsavik.kotlin.core.ui.components.DetailScaffold
import com.garsavik.kotlin.core.ui.theme.groupedBackground
import com.garsavik.kotlin.core.ui.theme.labelSecondary

/**
 * Unless a caller passes a view model, hiltViewModel() resolves one from the current
 * ViewModelStoreOwner, so recompositions reuse the same instance.
 */
@Composable
fun HapticsShowcaseRoute(
    onBack: () -> Unit,
    modifier: Modifier = Modifier,
    viewModel: HapticsShowcaseViewModel = hiltViewModel(),
) {
    // These method references compile against (String) -> Unit, so each trigger method accepts the
    // message string the screen supplies.
    HapticsShowcaseScreen(
        onLightClick = viewModel::triggerLight,
        onMediumClick = viewModel::triggerMedium,
        onHeavyClick = viewModel::triggerHeavy,
        onSuccessClick = viewModel::triggerSuccess,
        onWarningClick = viewModel::triggerWarning,
        onErrorClick = viewModel::triggerError,
        onSelectionClick = viewModel::triggerSelection,
        onBack = onBack,
        modifier = modifier,
    )
}

/**
 * Holds no state of its own; every action goes out through the callbacks, so previews or tests can
 * pass plain lambdas.
 */
@Composable
fun HapticsShowcaseScreen(
    onLightClick: (String) -> Unit,
    onMediumClick: (String) -> Unit,
    onHeavyClick: (String) -> Unit,
    onSuccessClick: (String) -> Unit,
    onWarningClick: (String) -> Unit,
    onErrorClick: (String) -> Unit,
    onSelectionClick: (String) -> Unit,
    onBack: () -> Unit,
    modifier: Modifier = Modifier,
) {
    // stringResource is composable and cannot be called inside the non-composable onClick lambdas,
    // so the message is resolved here and captured by all seven handlers.
    val firedMessage = stringResource(R.string.showcase_haptics_fired)

    // The column's modifier order matters: the background comes before the scaffold padding, so
    // the color also fills the inset area. contentPadding is applied outside verticalScroll, so it
    // stays fixed while the 16/20 dp inner padding scrolls with the content.
    DetailScaffold(
        title = stringResource(R.string.showcase_haptics_title),
        onBack = onBack,
        modifier = modifier,
    ) { contentPadding ->
        Column(
            modifier = Modifier
                .fillMaxSize()
                .background(MaterialTheme.colorScheme.groupedBackground)
                .padding(contentPadding)
                .verticalScroll(rememberScrollState())
                .padding(horizontal = 16.dp, vertical = 20.dp),
            verticalArrangement = Arrangement.spacedBy(24.dp),
        ) {
            Text(
                text = stringResource(R.string.showcase_haptics_summary),
                color = MaterialTheme.colorScheme.labelSecondary,
                style = MaterialTheme.typography.bodyLarge,
            )

            // Impact section: three buttons for increasing intensity, each wired only to its own
            // callback.
            HapticsSection(title = stringResource(R.string.showcase_haptics_impact_section)) {
                HapticButton(
                    text = stringResource(R.string.showcase_haptics_light),
                    onClick = { onLightClick(firedMessage) },
                )
                HapticButton(
                    text = stringResource(R.string.showcase_haptics_medium),
                    onClick = { onMediumClick(firedMessage) },
                )
                HapticButton(
                    text = stringResource(R.string.showcase_haptics_heavy),
                    onClick = { onHeavyClick(firedMessage) },
                )
            }

            // Notification section, with the same pattern for the success, warning and error
            // triggers.
            HapticsSection(title = stringResource(R.string.showcase_haptics_notification_section)) {
                HapticButton(
                    text = stringResource(R.string.showcase_haptics_success),
                    onClick = { onSuccessClick(firedMessage) },
                )
                HapticButton(
                    text = stringResource(R.string.showcase_haptics_warning),
                    onClick = { onWarningClick(firedMessage) },
                )
                HapticButton(
                    text = stringResource(R.string.showcase_haptics_error),
                    onClick = { onErrorClick(firedMessage) },
                )
            }

            // This section holds a single button, which reaches onSelectionClick.
            HapticsSection(title = stringResource(R.string.showcase_haptics_selection_section)) {
                HapticButton(
                    text = stringResource(R.string.showcase_haptics_selection_button),
                    onClick = { onSelectionClick(firedMessage) },
                )
            }

            // Closing note, set in bodyMedium to sit below the bodyLarge summary at the top.
            Text(
                text = stringResource(R.string.showcase_haptics_note),
                color = MaterialTheme.colorScheme.labelSecondary,
                style = MaterialTheme.typography.bodyMedium,
            )
        }
    }
}

/**
 * Title is uppercased with Kotlin's locale-invariant uppercase(), so casing does not depend on the
 * device locale; 12 dp separates the title from the button group and each button from the next.
 */
@Composable
private fun HapticsSection(
    title: String,
    content: @Composable () -> Unit,
) {
    Column(verticalArrangement = Arrangement.spacedBy(12.dp)) {
        Text(
            text = title.uppercase(),
            modifier = Modifier.padding(start = 4.dp),
            color = MaterialTheme.colorScheme.labelSecondary,
            fontWeight = FontWeight.Bold,
            style = MaterialTheme.typography.labelSmall,
        )
        Column(verticalArrangement = Arrangement.spacedBy(12.dp)) {
            content()
        }
    }
}

/**
 * Each button fills the available width and uses the Secondary variant, so all seven buttons look
 * the same and differ only by label.
 */
@Composable
private fun HapticButton(
    text: String,
    onClick: () -> Unit,
) {
    AppButton(
        onClick = onClick,
        modifier = Modifier.fillMaxWidth(),
        variant = AppButtonVariant.Secondary,
        content = { Text(text = text) },
    )
}
