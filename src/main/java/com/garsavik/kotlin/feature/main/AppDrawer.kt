/*
 * Draws the navigation drawer's content purely from the values and callbacks it receives, keeping
 * no state of its own. Tabs, theme, language and account entries are separated by dividers and
 * uppercase section labels. isSignedIn decides whether sign-in or sign-out appears, and
 * isSigningOut turns the sign-out item into a busy one. The private DrawerItem, DrawerSectionLabel
 * and DrawerDivider keep item, label and divider styling identical across sections.
 */
package com.garsavik.kotlin.feature.main

import androidx.annotation.StringRes
import androidx.compose.foundation.layout.Arrangement
import androidx.compose.foundation.layout.Column
import androidx.compose.foundation.layout.Row
import androidx.compose.foundation.layout.fillMaxWidth
import androidx.compose.foundation.layout.padding
import androidx.compose.foundation.layout.size
import androidx.compose.foundation.rememberScrollState
import androidx.compose.foundation.verticalScroll
import androidx.compose.material.icons.Icons
import androidx.compose.material.icons.automirrored.filled.Login
import androidx.compose.material.icons.automirrored.filled.Logout
import androidx.compose.material.icons.filled.CardMembership
import androidx.compose.material.icons.filled.PersonAdd
import androidx.compose.material3.CircularProgressIndicator
import androidx.compose.material3.HorizontalDivider
import androidx.compose.material3.Icon
import androidx.compose.material3.MaterialTheme
import androidx.compose.material3.ModalDrawerSheet
import androidx.compose.material3.NavigationDrawerItem
import androidx.compose.material3.NavigationDrawerItemDefaults
import androidx.compose.material3.Text
import androidx.compose.runtime.Composable
import androidx.compose.ui.Modifier
import androidx.compose.ui.graphics.vector.ImageVector
import androidx.compose.ui.res.stringResource
import androidx.compose.ui.text.font.FontWeight
import androidx.compose.ui.unit.dp
import com.garsavik.kotlin.R
import com.garsavik.kotlin.core.locale.AppLanguage
import com.garsavik.kotlin.core.ui.components.AppButton
import com.garsavik.kotlin.core.ui.components.AppButtonSize
import com.garsavik.kotlin.core.ui.components.AppButtonVariant
import com.garsavik.kotlin.core.ui.components.ThemeToggle
import com.garsavik.kotlin.core.ui.theme.AppTheme
import com.garsavik.kotlin.core.ui.theme.groupedBackground
import com.garsavik.kotlin.core.ui.theme.labelSecondary

/**
 * Drawer of the tab shell: the tabs, theme and language pickers, then the account entries
 * (subscription, refer, and sign in or sign out). Every callback comes from the shell, which closes
 * the drawer around it.
 */
@Composable
fun AppDrawer(
    currentTab: ShellTab,
    onTabSelected: (ShellTab) -> Unit,
    selectedTheme: AppTheme,
    onThemeSelected: (AppTheme) -> Unit,
    selectedLanguage: AppLanguage,
    onLanguageSelected: (AppLanguage) -> Unit,
    onSubscription: () -> Unit,
    onRefer: () -> Unit,
    onSignIn: () -> Unit,
    onSignOut: () -> Unit,
    isSignedIn: Boolean,
    isSigningOut: Boolean,
    modifier: Modifier = Modifier,
) {
    // The sheet provides the drawer panel, and the grouped background replaces its default
    // container color.
    ModalDrawerSheet(
        modifier = modifier,
        drawerContainerColor = MaterialTheme.colorScheme.groupedBackground,
    ) {
        // The drawer scrolls as a whole, so every section stays reachable on short screens or with
        // large fonts.
        Column(
            modifier = Modifier
                .verticalScroll(rememberScrollState())
                .padding(vertical = 16.dp),
        ) {
            // App name header, using the same 28dp horizontal inset as the section labels and
            // dividers.
            Text(
                text = stringResource(R.string.app_name),
                modifier = Modifier.padding(horizontal = 28.dp, vertical = 8.dp),
                style = MaterialTheme.typography.titleLarge,
                fontWeight = FontWeight.SemiBold,
            )

            DrawerSectionLabel(R.string.menu_discover)
            // One item per ShellTab entry in declaration order; only the tab equal to currentTab
            // is marked selected.
            ShellTab.entries.forEach { tab ->
                DrawerItem(
                    label = stringResource(tab.labelResId),
                    icon = tab.icon,
                    selected = tab == currentTab,
                    onClick = { onTabSelected(tab) },
                )
            }

            DrawerDivider()
            DrawerSectionLabel(R.string.common_theme)
            // Theme choices go straight to onThemeSelected; the toggle only reflects selectedTheme
            // as passed in.
            ThemeToggle(
                selectedTheme = selectedTheme,
                onThemeSelected = onThemeSelected,
                modifier = Modifier
                    .fillMaxWidth()
                    .padding(horizontal = 16.dp),
            )
            // Language buttons follow AppLanguage declaration order in a single Row, which does
            // not wrap or scroll horizontally.
            DrawerSectionLabel(R.string.common_language)
            Row(
                modifier = Modifier.padding(horizontal = 16.dp),
                horizontalArrangement = Arrangement.spacedBy(8.dp),
            ) {
                // The selected language is drawn filled and the others outlined.
                AppLanguage.entries.forEach { language ->
                    AppButton(
                        onClick = { onLanguageSelected(language) },
                        variant = if (language == selectedLanguage) AppButtonVariant.Default else AppButtonVariant.Outline,
                        size = AppButtonSize.Small,
                    ) {
                        // Each button shows the language's own label resource.
                        Text(stringResource(language.labelResId))
                    }
                }
            }

            DrawerDivider()
            DrawerSectionLabel(R.string.menu_account)
            // The account entries rely on DrawerItem's default of selected = false, so they are
            // never highlighted.
            DrawerItem(
                label = stringResource(R.string.subscription_title),
                icon = Icons.Filled.CardMembership,
                onClick = onSubscription,
            )
            DrawerItem(
                label = stringResource(R.string.refer_title),
                icon = Icons.Filled.PersonAdd,
                onClick = onRefer,
            )
            // isSignedIn picks exactly one of sign-out or sign-in; isSigningOut matters only in
            // the signed-in branch.
            if (isSignedIn) {
                // A sign-out already running shows a spinner and ignores further taps.
                DrawerItem(
                    label = stringResource(R.string.common_sign_out),
                    icon = Icons.AutoMirrored.Filled.Logout,
                    onClick = { if (!isSigningOut) onSignOut() },
                    busy = isSigningOut,
                )
            } else {
                // Sign-in has no busy state and passes onSignIn through unchanged.
                DrawerItem(
                    label = stringResource(R.string.common_sign_in),
                    icon = Icons.AutoMirrored.Filled.Login,
                    onClick = onSignIn,
                )
            }
        }
    }
}

/**
 * Wraps NavigationDrawerItem with the standard item padding; selected and busy default to false,
 * so most callers pass only label, icon and click.
 */
@Composable
private fun DrawerItem(
    label: String,
    icon: ImageVector,
    onClick: () -> Unit,
    selected: Boolean = false,
    busy: Boolean = false,
) {
    // The icon is decorative because the label text names the item.
    NavigationDrawerItem(
        label = { Text(label) },
        icon = { Icon(icon, contentDescription = null) },
        selected = selected,
        onClick = onClick,
        badge = if (busy) {
            { CircularProgressIndicator(modifier = Modifier.size(16.dp), strokeWidth = 2.dp) }
        } else {
            // A null badge leaves the badge slot empty, so the 16dp spinner with a 2dp stroke
            // appears only while busy.
            null
        },
        modifier = Modifier.padding(NavigationDrawerItemDefaults.ItemPadding),
    )
}

@Composable
private fun DrawerSectionLabel(@StringRes textResId: Int) {
    // Labels are uppercased at display time and inset 28dp on both sides to match the header and
    // dividers.
    Text(
        text = stringResource(textResId).uppercase(),
        modifier = Modifier.padding(start = 28.dp, end = 28.dp, top = 16.dp, bottom = 8.dp),
        color = MaterialTheme.colorScheme.labelSecondary,
        style = MaterialTheme.typography.labelSmall,
    )
}

@Composable
private fun DrawerDivider() {
    // The section divider is inset 28dp on both sides with 8dp above and below, in outlineVariant
    // rather than the separatorSoft used between grouped rows.
    HorizontalDivider(
        modifier = Modifier.padding(horizontal = 28.dp, vertical = 8.dp),
        color = MaterialTheme.colorScheme.outlineVariant,
    )
}
