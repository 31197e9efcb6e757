/*
 * Renders a subscription paywall in Jetpack Compose, driven by a PaywallViewModel's UI state.
 * PaywallRoute collects the view model's state and hands it, together with the view model's action
 * methods, to PaywallScreen, which takes everything as parameters. PaywallScreen picks one content
 * block from the state flags and sends user taps back as callbacks. One-shot effects in the state
 * either show a snackbar or close the screen, and each one is reported back through
 * onEffectConsumed. Package rows build their labels, badges and period hints from the RevenueCat
 * package type.
 */
package com.garsavik.kotlin.feature.paywall

import android.app.Activity
import android.content.Intent
import android.net.Uri
import androidx.activity.compose.LocalActivity
import androidx.compose.foundation.background
import androidx.compose.foundation.BorderStroke
import androidx.compose.foundation.clickable
import androidx.compose.foundation.layout.Arrangement
import androidx.compose.foundation.layout.Box
import androidx.compose.foundation.layout.Column
import androidx.compose.foundation.layout.Row
import androidx.compose.foundation.layout.Spacer
import androidx.compose.foundation.layout.fillMaxSize
import androidx.compose.foundation.layout.fillMaxWidth
import androidx.compose.foundation.layout.padding
import androidx.compose.foundation.layout.size
import androidx.compose.foundation.rememberScrollState
import androidx.compose.foundation.shape.RoundedCornerShape
import androidx.compose.foundation.verticalScroll
import androidx.compose.material.icons.Icons
import androidx.compose.material.icons.filled.Check
import androidx.compose.material.icons.filled.CheckCircle
import androidx.compose.material.icons.filled.Close
import androidx.compose.material3.Icon
import androidx.compose.material3.CenterAlignedTopAppBar
import androidx.compose.material3.CircularProgressIndicator
import androidx.compose.material3.ExperimentalMaterial3Api
import androidx.compose.material3.HorizontalDivider
import androidx.compose.material3.IconButton
import androidx.compose.material3.MaterialTheme
import androidx.compose.material3.Scaffold
import androidx.compose.material3.SnackbarHost
import androidx.compose.material3.SnackbarHostState
import androidx.compose.material3.Surface
import androidx.compose.material3.Text
import androidx.compose.material3.TopAppBarDefaults
import androidx.compose.runtime.Composable
import androidx.compose.runtime.LaunchedEffect
import androidx.compose.runtime.collectAsState
import androidx.compose.runtime.getValue
import androidx.compose.runtime.remember
import androidx.compose.runtime.rememberCoroutineScope
import androidx.compose.ui.Alignment
import androidx.compose.ui.Modifier
import androidx.compose.ui.draw.clip
import androidx.compose.ui.graphics.Color
import androidx.compose.ui.platform.LocalContext
import androidx.compose.ui.text.font.FontWeight
import androidx.compose.ui.res.stringResource
import androidx.compose.ui.unit.dp
import androidx.hilt.lifecycle.viewmodel.compose.hiltViewModel
import com.revenuecat.purchases.Package
import com.revenuecat.purchases.PackageType
import com.garsavik.kotlin.R
import com.garsavik.kotlin.core.ui.components.AppButton
import com.garsavik.kotlin.core.ui.components.AppButtonSize
import com.garsavik.kotlin.core.ui.components.AppButtonVariant
import com.garsavik.kotlin.core.ui.theme.groupedBackground
import com.garsavik.kotlin.core.ui.theme.groupedSurface
import com.garsavik.kotlin.core.ui.theme.label
import com.garsavik.kotlin.core.ui.theme.labelSecondary
import com.garsavik.kotlin.core.ui.theme.separatorSoft
import com.garsavik.kotlin.core.ui.theme.tint
import kotlinx.coroutines.launch

// Paywall screen with subscription package selection.
@Composable
fun PaywallRoute(
    onClose: () -> Unit,
    onRedeemCode: () -> Unit,
    modifier: Modifier = Modifier,
    viewModel: PaywallViewModel = hiltViewModel(),
) {
    // collectAsState with no initial value reads the state flow's current value, and every new
    // emission recomposes PaywallScreen.
    val state by viewModel.uiState.collectAsState()
    // Method references pass the view model's functions straight through; PaywallScreen adds the
    // activity and messages arguments for purchase and restore.
    PaywallScreen(
        state = state,
        onClose = onClose,
        onRedeemCode = onRedeemCode,
        onSelectPackage = viewModel::selectPackage,
        onPurchase = viewModel::purchaseSelected,
        onRestore = viewModel::restore,
        onReload = viewModel::reload,
        onEffectConsumed = viewModel::consumeEffect,
        modifier = modifier,
    )
}

/**
 * Holds no data of its own beyond snackbar plumbing: it renders the given state and reports every
 * action through the callbacks, so any PaywallUiState value can drive it.
 */
@OptIn(ExperimentalMaterial3Api::class)
@Composable
fun PaywallScreen(
    state: PaywallUiState,
    onClose: () -> Unit,
    onRedeemCode: () -> Unit,
    onSelectPackage: (String) -> Unit,
    onPurchase: (Activity?, PaywallMessages) -> Unit,
    onRestore: (PaywallMessages) -> Unit,
    onReload: () -> Unit,
    onEffectConsumed: () -> Unit,
    modifier: Modifier = Modifier,
) {
    // LocalActivity can be null when the composition is not hosted in an activity; onPurchase
    // receives that nullable value unchanged.
    val activity = LocalActivity.current
    val snackbarHostState = remember { SnackbarHostState() }
    val snackbarScope = rememberCoroutineScope()
    // These strings are resolved inside composition in the current configuration and handed to the
    // purchase and restore callbacks with each call.
    val messages = PaywallMessages(
        restoreEmpty = stringResource(R.string.paywall_restore_empty),
        alreadySubscribed = stringResource(R.string.paywall_already_subscribed),
        requiresSignIn = stringResource(R.string.paywall_requires_sign_in),
        accountConflict = stringResource(R.string.paywall_account_conflict),
    )
    // Keyed on the effect, so the block reruns only when the effect value changes, and a null
    // effect returns at once. Keys compare by equality, so an effect equal to the previous one
    // reruns only if the state passes through another value in between.
    LaunchedEffect(state.effect) {
        val effect = state.effect ?: return@LaunchedEffect
        when (effect) {
            is PaywallEffect.ShowToast -> {
                // showSnackbar suspends until the snackbar is dismissed, so it runs in the
                // screen's own scope. That way onEffectConsumed is called right away, and the
                // snackbar is not cancelled when clearing the effect changes the key and restarts
                // this LaunchedEffect.
                snackbarScope.launch {
                    snackbarHostState.showSnackbar(effect.message)
                }
                onEffectConsumed()
            }
            // The effect is consumed before onClose so the state no longer holds Close even if
            // closing removes this screen from composition.
            PaywallEffect.Close -> {
                onEffectConsumed()
                onClose()
            }
        }
    }

    // innerPadding is applied before verticalScroll, which keeps the top bar area outside the
    // scrolling region. The horizontal and bottom padding applied after it scroll together with
    // the content.
    Scaffold(
        modifier = modifier,
        topBar = {
            CenterAlignedTopAppBar(
                title = { Text(stringResource(R.string.paywall_top_bar_title)) },
                navigationIcon = {
                    IconButton(onClick = onClose) {
                        Icon(
                            imageVector = Icons.Filled.Close,
                            contentDescription = stringResource(R.string.onboarding_close),
                        )
                    }
                },
                colors = TopAppBarDefaults.topAppBarColors(containerColor = Color.Transparent),
            )
        },
        snackbarHost = { SnackbarHost(snackbarHostState) },
        containerColor = MaterialTheme.colorScheme.groupedBackground,
    ) { innerPadding ->
        Column(
            modifier = Modifier
                .fillMaxSize()
                .padding(innerPadding)
                .verticalScroll(rememberScrollState())
                .padding(horizontal = 20.dp)
                .padding(bottom = 24.dp),
            verticalArrangement = Arrangement.spacedBy(24.dp),
        ) {
            HeaderSection()
            FeatureCard()
            // The first matching branch wins. Example: isReady=true, isEntitled=false,
            // isConfigured=true, packages empty, isReloading=true skips the error branch and
            // reaches the spinner. An entitled user sees the owned card even when no packages
            // loaded, and a state that is not ready shows the spinner whatever the other flags
            // say.
            when {
                !state.isReady -> LoadingBlock()
                state.isEntitled -> OwnedLicenseCard()
                !state.isConfigured -> InfoCard(stringResource(R.string.paywall_unavailable))
                state.packages.isEmpty() && !state.isReloading -> {
                    // This branch only runs when not reloading, so false is passed and the retry
                    // button is enabled here.
                    LoadErrorBlock(isReloading = false, onRetry = onReload)
                }
                // Also reached when packages are present, so during a reload the existing package
                // list is replaced by the spinner.
                state.isReloading -> LoadingBlock()
                else -> PackagesBlock(
                    state = state,
                    onSelectPackage = onSelectPackage,
                    onPurchase = { onPurchase(activity, messages) },
                    onRestore = { onRestore(messages) },
                    onRedeemCode = onRedeemCode,
                )
            }
        }
    }
}

@Composable
private fun HeaderSection() {
    // Static title and subtitle with no dependence on state.
    Column(verticalArrangement = Arrangement.spacedBy(8.dp)) {
        Text(
            text = stringResource(R.string.paywall_title),
            style = MaterialTheme.typography.headlineLarge,
            fontWeight = FontWeight.Bold,
        )
        Text(
            text = stringResource(R.string.paywall_subtitle),
            style = MaterialTheme.typography.bodyLarge,
            color = MaterialTheme.colorScheme.labelSecondary,
        )
    }
}

@Composable
private fun FeatureCard() {
    // A fixed list of five localized lines; adding a line only needs a new entry here.
    val features = listOf(
        stringResource(R.string.paywall_features_source),
        stringResource(R.string.paywall_features_architecture),
        stringResource(R.string.paywall_features_backend),
        stringResource(R.string.paywall_features_systems),
        stringResource(R.string.paywall_features_updates),
    )
    Surface(
        modifier = Modifier.fillMaxWidth(),
        shape = RoundedCornerShape(16.dp),
        color = MaterialTheme.colorScheme.groupedSurface,
        contentColor = MaterialTheme.colorScheme.label,
    ) {
        Column {
            features.forEachIndexed { index, feature ->
                Row(
                    modifier = Modifier
                        .fillMaxWidth()
                        .padding(horizontal = 16.dp, vertical = 14.dp),
                    verticalAlignment = Alignment.CenterVertically,
                ) {
                    // A 14dp corner radius is half of the 28dp size, so the clipped box is a
                    // circle behind the check mark.
                    Box(
                        modifier = Modifier
                            .size(28.dp)
                            .clip(RoundedCornerShape(14.dp))
                            .background(MaterialTheme.colorScheme.tint),
                        contentAlignment = Alignment.Center,
                    ) {
                        Icon(
                            imageVector = Icons.Filled.Check,
                            contentDescription = null,
                            tint = Color.White,
                            modifier = Modifier.size(16.dp),
                        )
                    }
                    Spacer(modifier = Modifier.size(12.dp))
                    Text(feature, style = MaterialTheme.typography.bodyLarge)
                }
                // Dividers go only between rows: with five features, indices 0 to 3 get one and
                // index 4 does not.
                if (index < features.lastIndex) {
                    // The 56dp start inset is 16dp row padding plus the 28dp circle plus the 12dp
                    // spacer, so the divider lines up with the text.
                    HorizontalDivider(
                        modifier = Modifier.padding(start = 56.dp),
                        color = MaterialTheme.colorScheme.separatorSoft,
                    )
                }
            }
        }
    }
}

/**
 * Shown instead of the packages whenever the state reports an entitlement.
 */
@Composable
private fun OwnedLicenseCard() {
    Surface(
        modifier = Modifier.fillMaxWidth(),
        shape = RoundedCornerShape(16.dp),
        color = MaterialTheme.colorScheme.groupedSurface,
        contentColor = MaterialTheme.colorScheme.label,
    ) {
        Column(
            modifier = Modifier.padding(20.dp),
            verticalArrangement = Arrangement.spacedBy(8.dp),
        ) {
            Row(verticalAlignment = Alignment.CenterVertically) {
                Icon(
                    imageVector = Icons.Filled.CheckCircle,
                    contentDescription = null,
                    tint = MaterialTheme.colorScheme.tint,
                )
                Spacer(modifier = Modifier.size(8.dp))
                Text(
                    text = stringResource(R.string.paywall_owned_title),
                    style = MaterialTheme.typography.titleMedium,
                    fontWeight = FontWeight.Bold,
                )
            }
            Text(
                text = stringResource(R.string.paywall_owned_body),
                style = MaterialTheme.typography.bodyLarge,
                color = MaterialTheme.colorScheme.labelSecondary,
            )
        }
    }
}

@Composable
private fun LoadingBlock() {
    // Used both for the first load and for reloads.
    Box(
        modifier = Modifier
            .fillMaxWidth()
            .padding(vertical = 24.dp),
        contentAlignment = Alignment.Center,
    ) {
        CircularProgressIndicator()
    }
}

@Composable
private fun InfoCard(message: String) {
    // Only the unconfigured case uses this card here.
    Surface(
        modifier = Modifier.fillMaxWidth(),
        shape = RoundedCornerShape(16.dp),
        color = MaterialTheme.colorScheme.groupedSurface,
        contentColor = MaterialTheme.colorScheme.label,
    ) {
        Text(
            text = message,
            modifier = Modifier.padding(20.dp),
            style = MaterialTheme.typography.bodyLarge,
            color = MaterialTheme.colorScheme.labelSecondary,
        )
    }
}

@Composable
private fun LoadErrorBlock(isReloading: Boolean, onRetry: () -> Unit) {
    // isReloading disables the retry button so repeated taps during a reload are ignored.
    Column(
        modifier = Modifier.fillMaxWidth(),
        horizontalAlignment = Alignment.CenterHorizontally,
        verticalArrangement = Arrangement.spacedBy(12.dp),
    ) {
        Text(
            text = stringResource(R.string.paywall_load_error),
            style = MaterialTheme.typography.bodyMedium,
            color = MaterialTheme.colorScheme.labelSecondary,
        )
        AppButton(
            onClick = onRetry,
            enabled = !isReloading,
            size = AppButtonSize.Default,
        ) {
            Text(stringResource(R.string.paywall_retry))
        }
    }
}

@Composable
private fun PackagesBlock(
    state: PaywallUiState,
    onSelectPackage: (String) -> Unit,
    onPurchase: () -> Unit,
    onRestore: () -> Unit,
    onRedeemCode: () -> Unit,
) {
    // Lists one row per package in the state's order. A row is selected when its identifier equals
    // selectedPackageId, so with a null selection no row is highlighted.
    Column(verticalArrangement = Arrangement.spacedBy(12.dp)) {
        state.packages.forEach { pkg ->
            val selected = pkg.identifier == state.selectedPackageId
            PackageRow(
                pkg = pkg,
                selected = selected,
                annualSavings = state.annualSavings,
                onClick = { onSelectPackage(pkg.identifier) },
            )
        }
        Spacer(modifier = Modifier.size(4.dp))
        // Purchase is enabled only when no purchase is running and some package is selected, and
        // while purchasing its label switches to the progress text.
        AppButton(
            onClick = onPurchase,
            modifier = Modifier.fillMaxWidth(),
            enabled = !state.isPurchasing && state.selectedPackageId != null,
            size = AppButtonSize.Large,
        ) {
            Text(
                if (state.isPurchasing) {
                    stringResource(R.string.paywall_purchasing)
                } else {
                    stringResource(R.string.paywall_continue)
                },
            )
        }
        // Restore is disabled while a restore runs, and its label shows the progress text
        // meanwhile.
        AppButton(
            onClick = onRestore,
            modifier = Modifier.fillMaxWidth(),
            enabled = !state.isRestoring,
            variant = AppButtonVariant.Ghost,
        ) {
            Text(
                if (state.isRestoring) {
                    stringResource(R.string.paywall_restoring)
                } else {
                    stringResource(R.string.paywall_restore)
                },
            )
        }
        AppButton(
            onClick = onRedeemCode,
            modifier = Modifier.fillMaxWidth(),
            enabled = false,
            variant = AppButtonVariant.Link,
        ) {
            Text(stringResource(R.string.paywall_redeem_code))
        }
        // The subscription disclosure is shown when the state reports a subscription option;
        // otherwise the shorter terms hint is shown.
        Text(
            text = stringResource(
                if (state.hasSubscriptionOption) {
                    R.string.paywall_subscription_disclosure
                } else {
                    R.string.paywall_terms_hint
                },
            ),
            style = MaterialTheme.typography.bodySmall,
            color = MaterialTheme.colorScheme.labelSecondary,
            modifier = Modifier
                .fillMaxWidth()
                .padding(horizontal = 8.dp, vertical = 4.dp),
        )
        // May render nothing at all, because LegalLinksRow returns early when it has no links.
        LegalLinksRow()
    }
}

@Composable
private fun PackageRow(
    pkg: Package,
    selected: Boolean,
    annualSavings: Int?,
    onClick: () -> Unit,
) {
    // A selected row gets a 2dp border in the tint color; unselected rows get a 1dp border in the
    // soft separator color.
    val selectedBorder = BorderStroke(
        width = if (selected) 2.dp else 1.dp,
        color = if (selected) MaterialTheme.colorScheme.tint else MaterialTheme.colorScheme.separatorSoft,
    )
    // The whole card is the click target, and tapping it reports the package identifier for
    // selection.
    Surface(
        modifier = Modifier
            .fillMaxWidth()
            .clickable(onClick = onClick),
        shape = RoundedCornerShape(16.dp),
        color = MaterialTheme.colorScheme.groupedSurface,
        contentColor = MaterialTheme.colorScheme.label,
        border = selectedBorder,
    ) {
        Row(
            modifier = Modifier.padding(horizontal = 16.dp, vertical = 14.dp),
            verticalAlignment = Alignment.CenterVertically,
        ) {
            Column(
                modifier = Modifier.weight(1f),
                verticalArrangement = Arrangement.spacedBy(6.dp),
            ) {
                Text(packageLabel(pkg), style = MaterialTheme.typography.titleMedium, fontWeight = FontWeight.SemiBold)
                // annualSavings is passed to every row, but only an annual package turns it into a
                // badge.
                val badges = packageBadges(pkg.packageType, annualSavings)
                // When the list is empty, the badge row is left out so it adds no extra spacing.
                if (badges.isNotEmpty()) {
                    Row(
                        horizontalArrangement = Arrangement.spacedBy(6.dp),
                        verticalAlignment = Alignment.CenterVertically,
                    ) {
                        badges.forEach { badge ->
                            Badge(stringResource(badge.labelRes, badge.value), badge.color())
                        }
                    }
                }
            }
            Column(horizontalAlignment = Alignment.End) {
                // The product's formatted price string is shown exactly as the price object
                // supplies it.
                Text(pkg.product.price.formatted, style = MaterialTheme.typography.titleMedium, fontWeight = FontWeight.SemiBold)
                // A null hint leaves out the second line, so lifetime and other packages show only
                // the price.
                packagePeriodHint(pkg)?.let {
                    Text(
                        text = it,
                        style = MaterialTheme.typography.bodySmall,
                        color = MaterialTheme.colorScheme.labelSecondary,
                    )
                }
            }
        }
    }
}

/**
 * Example: ANNUAL with annualSavings=20 gives the most popular badge plus a savings badge
 * formatted with 20. ANNUAL with null savings gives only the most popular badge, LIFETIME gives
 * best value, and any other type gives an empty list. The theme colors are read once here and
 * captured by each badge's color lambda.
 */
@Composable
private fun packageBadges(type: PackageType, annualSavings: Int?): List<PackageBadge> {
    val tint = MaterialTheme.colorScheme.tint
    val success = MaterialTheme.colorScheme.primary
    val items = mutableListOf<PackageBadge>()
    when (type) {
        PackageType.ANNUAL -> {
            items += PackageBadge(R.string.paywall_most_popular, color = { tint })
            annualSavings?.let { items += PackageBadge(R.string.paywall_savings, it, color = { success }) }
        }
        PackageType.LIFETIME -> items += PackageBadge(R.string.paywall_best_value, color = { success })
        else -> Unit
    }
    return items
}

@Composable
private fun Badge(text: String, color: Color) {
    // A 999dp corner radius is larger than half of any badge height, so the ends are fully
    // rounded.
    Surface(
        shape = RoundedCornerShape(999.dp),
        color = color,
        contentColor = Color.White,
    ) {
        Text(
            text = text,
            modifier = Modifier.padding(horizontal = 8.dp, vertical = 2.dp),
            style = MaterialTheme.typography.labelSmall,
        )
    }
}

/**
 * A null value uses the plain string; otherwise the value is passed as the format argument, as for
 * the savings badge.
 */
@Composable
private fun stringResource(resId: Int, value: Int?): String =
    if (value == null) stringResource(resId) else stringResource(resId, value)

// Links with a blank URL are left out; with none left the row is not shown.
@Composable
private fun LegalLinksRow() {
    // The context is captured here because startActivity is called later from a click handler,
    // outside composition.
    val context = LocalContext.current
    // Each kept entry pairs a label resource with its URL, and listOfNotNull drops the null
    // entries.
    val links = listOfNotNull(
        "".takeIf { it.isNotBlank() }?.let { R.string.paywall_terms_of_use to it },
        "".takeIf { it.isNotBlank() }?.let { R.string.paywall_privacy_policy to it },
        "".takeIf { it.isNotBlank() }?.let { R.string.paywall_eula to it },
    )
    // Returning early avoids an empty Row in the column, which would still take up a spacing slot.
    if (links.isEmpty()) return
    Row(
        modifier = Modifier.fillMaxWidth(),
        horizontalArrangement = Arrangement.Center,
        verticalAlignment = Alignment.CenterVertically,
    ) {
        links.forEachIndexed { index, (labelRes, url) ->
            if (index > 0) {
                // A separator comes before every link except the first, so n links get n−1 dots.
                Text(
                    text = " · ",
                    style = MaterialTheme.typography.bodySmall,
                    color = MaterialTheme.colorScheme.labelSecondary,
                )
            }
            Text(
                text = stringResource(labelRes),
                modifier = Modifier.clickable {
                    // runCatching discards any exception from startActivity, such as having no
                    // activity that can view the URI, so a failed tap simply does nothing.
                    runCatching {
                        context.startActivity(Intent(Intent.ACTION_VIEW, Uri.parse(url)))
                    }
                },
                style = MaterialTheme.typography.bodySmall,
                color = MaterialTheme.colorScheme.tint,
                fontWeight = FontWeight.SemiBold,
            )
        }
    }
}

/**
 * The mapping from package type to label kind lives in PaywallPackageDisplay; this function only
 * turns each kind into text.
 */
@Composable
private fun packageLabel(pkg: Package): String =
    when (PaywallPackageDisplay.labelKind(pkg.packageType)) {
        PaywallPackageLabelKind.Monthly -> stringResource(R.string.paywall_monthly)
        PaywallPackageLabelKind.Annual -> stringResource(R.string.paywall_yearly)
        // The lifetime label joins two strings with a slash instead of using one combined
        // resource.
        PaywallPackageLabelKind.LifetimeOneTime ->
            "${stringResource(R.string.paywall_lifetime)} / ${stringResource(R.string.paywall_one_time)}"
        // Falls back to the product title, or to the package identifier when the title is blank,
        // so the row always has some label.
        PaywallPackageLabelKind.Fallback ->
            pkg.product.title.ifBlank { pkg.identifier }
    }

@Composable
private fun packagePeriodHint(pkg: Package): String? {
    // There are two gates: hasPeriodHint must allow the type, and then only MONTHLY and ANNUAL
    // produce text.
    if (!PaywallPackageDisplay.hasPeriodHint(pkg.packageType)) return null
    // Any other type returns null here even when hasPeriodHint allowed it.
    return when (pkg.packageType) {
        PackageType.MONTHLY -> stringResource(R.string.paywall_per_month)
        PackageType.ANNUAL -> stringResource(R.string.paywall_per_year)
        else -> null
    }
}
