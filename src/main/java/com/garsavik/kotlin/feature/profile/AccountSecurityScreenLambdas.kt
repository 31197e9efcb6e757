/*
 * Holds the title, back icon, button labels and delete-confirmation text for the account security
 * screen as single lambda instances in an object, so slots get the same lambda on every
 * recomposition instead of a new one. Each lambda reads its string resource only when it runs, so
 * the text follows the current locale.
 */
package com.garsavik.kotlin.feature.profile

import androidx.compose.foundation.layout.RowScope
import androidx.compose.material.icons.Icons
import androidx.compose.material.icons.automirrored.filled.ArrowBack
import androidx.compose.material3.Icon
import androidx.compose.material3.Text
import androidx.compose.runtime.Composable
import androidx.compose.ui.res.stringResource

import com.garsavik.kotlin.R

/**
 * Composable lambda singletons.
 * Creates the composable lambdas used by AccountSecurityScreen once and
 * reuses them.
 */
object AccountSecurityScreenLambdas {

    /**
     * Each lambda is created once here, so callers pass the same instance on every recomposition.
     * The string is still looked up at composition, so locale changes show up.
     */
    internal val accountSecurityTitle: @Composable () -> Unit = {
        Text(stringResource(R.string.profile_account_security))
    }

    /**
     * AutoMirrored flips the arrow in right-to-left layouts, and the description gives screen
     * readers a label.
     */
    internal val backIcon: @Composable () -> Unit = {
        Icon(Icons.AutoMirrored.Filled.ArrowBack, contentDescription = stringResource(R.string.common_back))
    }

    /**
     * Typed RowScope.() -> Unit so it fits button content slots directly.
     */
    internal val deleteAccountButtonText: @Composable RowScope.() -> Unit = {
        Text(stringResource(R.string.profile_delete_account))
    }

    internal val cancelButtonText: @Composable RowScope.() -> Unit = {
        Text(stringResource(R.string.profile_cancel))
    }

    /**
     * Title and body are kept apart so each can fill its own () -> Unit slot.
     */
    internal val deleteAccountConfirmTitle: @Composable () -> Unit = {
        Text(stringResource(R.string.profile_delete_account_confirm_title))
    }

    internal val deleteAccountConfirmBody: @Composable () -> Unit = {
        Text(stringResource(R.string.profile_delete_account_confirm_body))
    }

    /**
     * Same RowScope shape as the other button labels.
     */
    internal val resendCodeButtonText: @Composable RowScope.() -> Unit = {
        Text(stringResource(R.string.common_resend_code))
    }
}
