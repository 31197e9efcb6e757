package com.garsavik.kotlin.feature.profile

import androidx.compose.foundation.layout.RowScope
import androidx.compose.material3.Text
import androidx.compose.runtime.Composable
import androidx.compose.ui.res.stringResource

import com.garsavik.kotlin.R

/**
 * Composable lambda 싱글톤.
 * MeScreen에서 사용되는 Composable 람다들을 한 번만 생성하여
 * 재사용한다.
 */
object ComposableSingletonsMeScreenKt {

    /**
     * The RowScope receiver matches the content slot of Material 3 buttons.
     */
    internal val signInButtonText: @Composable RowScope.() -> Unit = {
        Text(stringResource(R.string.common_sign_in))
    }
}
