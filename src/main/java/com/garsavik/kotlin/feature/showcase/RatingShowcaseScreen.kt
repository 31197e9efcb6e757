/*
 * Shows a screen that explains the rules for asking users to rate the app and offers a button that
 * starts a review request. RatingShowcaseRoute gathers the current activity and a localized
 * confirmation string, then builds the click handler that calls the view model.
 * RatingShowcaseScreen is stateless: it only draws the text, a card of two rule rows, the button
 * and a note, all in one scrollable column. RuleRow draws a single rule inside that card.
 */
package com.garsavik.kotlin.feature.showcase

import androidx.activity.compose.LocalActivity
import androidx.compose.foundation.background
import androidx.compose.foundation.layout.Arrangement
import androidx.compose.foundation.layout.Column
import androidx.compose.foundation.layout.Row
import androidx.compose.foundation.layout.fillMaxSize
import androidx.compose.foundation.layout.fillMaxWidth
import androidx.compose.foundation.layout.padding
import androidx.compose.foundation.layout.size
import androidx.compose.foundation.rememberScrollState
import androidx.compose.foundation.verticalScroll
import androidx.compose.material.icons.Icons
import androidx.compose.material.icons.filled.CheckCircle
import androidx.compose.material3.Icon
import androidx.compose.material3.MaterialTheme
import androidx.compose.material3.Text
import androidx.compose.runtime.Composable
import androidx.compose.runtime.remember
import androidx.compose.ui.Alignment
import androidx.compose.ui.Modifier
import androidx.compose.ui.res.stringResource
import androidx.compose.ui.text.font.FontWeight
import androidx.compose.ui.unit.dp
import androidx.hilt.lifecycle.viewmodel.compose.hiltViewModel
import com.garsavik.kotlin.R
import com.garsavik.kotlin.core.ui.components.AppButton
import com.garsavik.kotlin.core.ui.components.AppCard
import com.garsavik.kotlin.core.ui.components.DetailScaffold
import com.garsavik.kotlin.core.ui.theme.groupedBackground
import com.garsavik.kotlin.core.ui.theme.iosGreen
import com.garsavik.kotlin.core.ui.theme.labelSecondary

@Composable
fun RatingShowcaseRoute(onBack: () -> Unit, modifier: Modifier = Modifier, viewModel: RatingShowcaseViewModel = hiltViewModel()) {
    // This is null when the composition is not hosted by an activity, and in that case the button
    // click does nothing.
    val activity = LocalActivity.current
    // The string is resolved here because stringResource can only run during composition, while
    // the view model receives plain text.
    val requested = stringResource(R.string.showcase_rating_requested)
    // Keying remember on the three inputs keeps one lambda across recompositions, so the screen
    // gets a stable callback until one of them changes.
    val onRequestClick: () -> Unit = remember(activity, viewModel, requested) {
        { if (activity != null) viewModel.requestReview(activity, requested) }
    }
    RatingShowcaseScreen(onRequestClick = onRequestClick, onBack = onBack, modifier = modifier)
}

@Composable
fun RatingShowcaseScreen(onRequestClick: () -> Unit, onBack: () -> Unit, modifier: Modifier = Modifier) {
    // The scaffold padding is applied before verticalScroll, so scrolling stays inside the
    // scaffold bars; the later padding pads the scrolled content itself.
    DetailScaffold(title = stringResource(R.string.showcase_app_rating_title), onBack = onBack, modifier = modifier) { padding ->
        Column(
            modifier = Modifier
                .fillMaxSize()
                .background(MaterialTheme.colorScheme.groupedBackground)
                .padding(padding)
                .verticalScroll(rememberScrollState())
                .padding(horizontal = 16.dp, vertical = 20.dp),
            verticalArrangement = Arrangement.spacedBy(24.dp),
        ) {
            Text(stringResource(R.string.showcase_rating_summary), color = MaterialTheme.colorScheme.labelSecondary, style = MaterialTheme.typography.bodyLarge)
            Column(verticalArrangement = Arrangement.spacedBy(12.dp)) {
                // Kotlin's uppercase() is locale-invariant, so this header follows root-locale
                // casing rules whatever the device language.
                Text(stringResource(R.string.showcase_rating_rules_title).uppercase(), color = MaterialTheme.colorScheme.labelSecondary, style = MaterialTheme.typography.labelSmall, fontWeight = FontWeight.Bold, modifier = Modifier.padding(start = 4.dp))
                AppCard(Modifier.fillMaxWidth()) {
                    Column(Modifier.padding(16.dp), verticalArrangement = Arrangement.spacedBy(12.dp)) {
                        RuleRow(stringResource(R.string.showcase_rating_rule_one))
                        RuleRow(stringResource(R.string.showcase_rating_rule_two))
                    }
                }
            }
            // When this screen is built through the route, a tap reaches the view model only if an
            // activity was available.
            AppButton(onClick = onRequestClick, modifier = Modifier.fillMaxWidth()) {
                Text(stringResource(R.string.showcase_rating_button))
            }
            Text(stringResource(R.string.showcase_rating_note), color = MaterialTheme.colorScheme.labelSecondary, style = MaterialTheme.typography.bodyMedium)
        }
    }
}

@Composable
internal fun RuleRow(text: String) {
    // With top alignment, the icon stays level with the first line when the rule text wraps.
    Row(horizontalArrangement = Arrangement.spacedBy(10.dp), verticalAlignment = Alignment.Top, modifier = Modifier.fillMaxWidth()) {
        // A null content description marks the icon as decorative, so screen readers announce only
        // the rule text.
        Icon(Icons.Filled.CheckCircle, contentDescription = null, tint = iosGreen, modifier = Modifier.size(20.dp))
        Text(text, color = MaterialTheme.colorScheme.onSurface, style = MaterialTheme.typography.bodyLarge)
    }
}
