/*
 * Draws a labelled divider row above a full-width outline button and keeps no state of its own, so
 * the caller decides through enabled and onClick whether a tap can start Google sign-in.
 */
package com.garsavik.kotlin.feature.auth

import androidx.compose.foundation.layout.Arrangement
import androidx.compose.foundation.layout.Column
import androidx.compose.foundation.layout.Row
import androidx.compose.foundation.layout.fillMaxWidth
import androidx.compose.material3.HorizontalDivider
import androidx.compose.material3.MaterialTheme
import androidx.compose.material3.Text
import androidx.compose.runtime.Composable
import androidx.compose.ui.Alignment
import androidx.compose.ui.Modifier
import androidx.compose.ui.res.stringResource
import androidx.compose.ui.unit.dp
import com.garsavik.kotlin.R
import com.garsavik.kotlin.core.ui.components.AppButton
import com.garsavik.kotlin.core.ui.components.AppButtonSize
import com.garsavik.kotlin.core.ui.components.AppButtonVariant

/** "Or continue with" divider and the Continue with Google button. */
@Composable
fun SocialSignInSection(
    enabled: Boolean,
    onClick: () -> Unit,
    modifier: Modifier = Modifier,
) {
    // The 16.dp spacing separates the divider row from the button, and the caller's modifier
    // applies to this outer column only.
    Column(modifier = modifier, verticalArrangement = Arrangement.spacedBy(16.dp)) {
        Row(
            modifier = Modifier.fillMaxWidth(),
            horizontalArrangement = Arrangement.spacedBy(12.dp),
            verticalAlignment = Alignment.CenterVertically,
        ) {
            // Both dividers take weight 1f, so they split the width left over after the label
            // equally and keep the label centred; for example, a 300dp row with a 100dp label and
            // two 12dp gaps leaves 176dp, or 88dp per divider.
            HorizontalDivider(modifier = Modifier.weight(1f))
            Text(
                text = stringResource(R.string.auth_or_continue_with),
                style = MaterialTheme.typography.bodySmall,
                color = MaterialTheme.colorScheme.onSurfaceVariant,
            )
            HorizontalDivider(modifier = Modifier.weight(1f))
        }
        AppButton(
            onClick = onClick,
            modifier = Modifier.fillMaxWidth(),
            enabled = enabled,
            variant = AppButtonVariant.Outline,
            size = AppButtonSize.Large,
        ) {
            Text(stringResource(R.string.auth_continue_with_google))
        }
    }
}
