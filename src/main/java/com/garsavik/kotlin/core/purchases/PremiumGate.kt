/*
 * The entitlement state from PremiumGateViewModel is reduced by premiumGateDecision to one of
 * three decisions. PremiumGate renders a spinner, the given content or a locked card from that
 * decision. The spinner and card come from shared lambdas in PremiumGateLambdas, which call
 * PremiumLoading and PremiumLockedCard.
 */
package com.garsavik.kotlin.core.purchases

import androidx.compose.foundation.layout.Arrangement
import androidx.compose.foundation.layout.Box
import androidx.compose.foundation.layout.Column
import androidx.compose.foundation.layout.fillMaxWidth
import androidx.compose.foundation.layout.padding
import androidx.compose.foundation.shape.RoundedCornerShape
import androidx.compose.material.icons.Icons
import androidx.compose.material.icons.filled.Lock
import androidx.compose.material3.Button
import androidx.compose.material3.CircularProgressIndicator
import androidx.compose.material3.Icon
import androidx.compose.material3.MaterialTheme
import androidx.compose.material3.Surface
import androidx.compose.material3.Text
import androidx.compose.runtime.Composable
import androidx.compose.runtime.getValue
import androidx.compose.ui.Alignment
import androidx.compose.ui.Modifier
import androidx.compose.ui.res.stringResource
import androidx.compose.ui.text.style.TextAlign
import androidx.compose.ui.unit.dp
import androidx.hilt.lifecycle.viewmodel.compose.hiltViewModel
import androidx.lifecycle.compose.collectAsStateWithLifecycle
import com.garsavik.kotlin.R
import com.garsavik.kotlin.core.ui.theme.groupedSurface
import com.garsavik.kotlin.core.ui.theme.labelSecondary
import com.garsavik.kotlin.core.ui.theme.tint

/** Loading until the entitlement is known; content only for an entitled user, else locked. */
fun EntitlementState.premiumGateDecision(): PremiumGateDecision =
    when {
        // Checked first, so a loading state never reaches isEntitled and never shows as locked.
        this is EntitlementState.Loading -> PremiumGateDecision.Loading
        // Every other non-loading state, whatever its kind, ends up Locked through the else
        // branch.
        isEntitled() -> PremiumGateDecision.Content
        else -> PremiumGateDecision.Locked
    }

/**
 * Shows [content] to entitled users; everyone else (signed out, not subscribed, or on a failed
 * fetch) sees a locked card whose button calls [onUpgradeTap].
 */
@Composable
fun PremiumGate(
    onUpgradeTap: () -> Unit,
    title: String? = null,
    modifier: Modifier = Modifier,
    viewModel: PremiumGateViewModel = hiltViewModel(),
    content: @Composable () -> Unit,
) {
    // collectAsStateWithLifecycle pauses collection while the lifecycle is below STARTED and keeps
    // the last value for composition.
    val state by viewModel.entitlementState.collectAsStateWithLifecycle()
    // The Box carries the caller's modifier, so it applies in all three states.
    Box(modifier = modifier) {
        when (state.premiumGateDecision()) {
            PremiumGateDecision.Loading -> PremiumGateLambdas.loading()
            PremiumGateDecision.Content -> content()
            // The lambda passes no modifier, so the locked card always uses its own defaults and
            // fills the width.
            PremiumGateDecision.Locked -> PremiumGateLambdas.lockedCard(onUpgradeTap, title)
        }
    }
}

/** The locked state: what is locked ([title], or a generic name) and the upgrade button. */
@Composable
fun PremiumLockedCard(
    onUpgradeTap: () -> Unit,
    title: String?,
    modifier: Modifier = Modifier,
) {
    Surface(
        modifier = modifier.fillMaxWidth(),
        shape = RoundedCornerShape(16.dp),
        color = MaterialTheme.colorScheme.groupedSurface,
    ) {
        Column(
            modifier = Modifier.padding(20.dp),
            verticalArrangement = Arrangement.spacedBy(12.dp),
            horizontalAlignment = Alignment.CenterHorizontally,
        ) {
            // A null contentDescription marks the icon as decorative for accessibility services.
            Icon(Icons.Filled.Lock, contentDescription = null, tint = MaterialTheme.colorScheme.tint)
            Text(
                text = stringResource(R.string.premium_locked_title),
                style = MaterialTheme.typography.titleMedium,
            )
            // The subtitle's format argument is title, or the generic locked-feature name from
            // resources when title is null.
            Text(
                text = stringResource(
                    R.string.premium_locked_subtitle,
                    title ?: stringResource(R.string.premium_locked_default),
                ),
                style = MaterialTheme.typography.bodyMedium,
                color = MaterialTheme.colorScheme.labelSecondary,
                textAlign = TextAlign.Center,
            )
            // upgradeLabel has a RowScope receiver, which matches Button's content slot.
            Button(onClick = onUpgradeTap, content = PremiumGateLambdas.upgradeLabel)
        }
    }
}

@Composable
fun PremiumLoading(modifier: Modifier = Modifier) {
    // Full width plus 24dp padding gives the spinner a steady, centered area while the state
    // loads.
    Box(
        modifier = modifier.fillMaxWidth().padding(24.dp),
        contentAlignment = Alignment.Center,
    ) {
        CircularProgressIndicator()
    }
}
