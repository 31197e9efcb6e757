/*
 * Holds the content lambdas of the theme preview card: a sample text, four colour swatches and a
 * full-width done button whose label is doneButtonLabel. The body text and the first swatch read
 * the current colour scheme, while the other three swatches use fixed colours. A theme pick
 * therefore shows up against fixed reference colours.
 */
package com.garsavik.kotlin.feature.showcase

import androidx.compose.foundation.layout.Arrangement
import androidx.compose.foundation.layout.Column
import androidx.compose.foundation.layout.ColumnScope
import androidx.compose.foundation.layout.Row
import androidx.compose.foundation.layout.RowScope
import androidx.compose.foundation.layout.fillMaxWidth
import androidx.compose.material3.MaterialTheme
import androidx.compose.material3.Text
import androidx.compose.runtime.Composable
import androidx.compose.ui.Modifier
import androidx.compose.ui.res.stringResource
import androidx.compose.ui.unit.dp

import com.garsavik.kotlin.R
import com.garsavik.kotlin.core.ui.components.AppButton
import com.garsavik.kotlin.core.ui.theme.iosGreen
import com.garsavik.kotlin.core.ui.theme.iosIndigo
import com.garsavik.kotlin.core.ui.theme.iosOrange
import com.garsavik.kotlin.core.ui.theme.tint

/**
 * The lambda vals are initialised once with the object; sampleCardContent reads doneButtonLabel
 * only when it composes.
 */
internal object ThemeShowcaseScreenSlots {
    /**
     * Label of the full-width button at the bottom of the theme sample.
     */
    internal val doneButtonLabel: @Composable RowScope.() -> Unit = {
        Text(stringResource(R.string.common_done))
    }

    /**
     * ThemeShowcaseScreen uses this as AppCard content. Its column places the text, the swatch row
     * and the button 14dp apart.
     */
    internal val sampleCardContent: @Composable ColumnScope.() -> Unit = {
        Column(verticalArrangement = Arrangement.spacedBy(14.dp)) {
            Text(
                text = stringResource(R.string.showcase_theme_sample_body),
                style = MaterialTheme.typography.bodyLarge,
                color = MaterialTheme.colorScheme.onSurface
            )
            Row(
                modifier = Modifier.fillMaxWidth(),
                horizontalArrangement = Arrangement.spacedBy(10.dp)
            ) {
                // Only this swatch follows the current color scheme; the other three stay fixed.
                // Equal weights split the width left after three 10dp gaps: a 360dp row gives (360
                // - 30) / 4 = 82.5dp each.
                ColorSwatch(MaterialTheme.colorScheme.tint, Modifier.weight(1f))
                ColorSwatch(iosGreen, Modifier.weight(1f))
                ColorSwatch(iosOrange, Modifier.weight(1f))
                ColorSwatch(iosIndigo, Modifier.weight(1f))
            }
            // The button only closes the sample visually; it has no action.
            AppButton({}, Modifier.fillMaxWidth(), content = doneButtonLabel)
        }
    }
}
