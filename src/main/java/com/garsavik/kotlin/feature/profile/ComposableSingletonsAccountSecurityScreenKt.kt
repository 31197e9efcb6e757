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
 * Composable lambda 싱글톤.
 * AccountSecurityScreen에서 사용되는 Composable 람다들을 한 번만 생성하여
 * 재사용한다.
 */
object ComposableSingletonsAccountSecurityScreenKt {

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

    internal val deleteAccountButtonText: @Composable RowScope.() -> Unit = {
        Text(stringResource(R.string.profile_delete_account))
    }

    internal val cancelButtonText: @Composable RowScope.() -> Unit = {
        Text(stringResource(R.string.profile_cancel))
    }

    internal val deleteAccountConfirmTitle: @Composable () -> Unit = {
        Text(stringResource(R.string.profile_delete_account_confirm_title))
    }

    internal val deleteAccountConfirmBody: @Composable () -> Unit = {
        Text(stringResource(R.string.profile_delete_account_confirm_body))
    }

    internal val resendCodeButtonText: @Composable RowScope.() -> Unit = {
        Text(stringResource(R.string.common_resend_code))
    }
}
