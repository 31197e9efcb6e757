/*
 * Draws a full-width, single-choice row of segmented buttons, one per theme, in the order System,
 * Light, Dark. The button equal to selectedTheme is shown as selected. A tap only reports that
 * button's theme through onThemeSelected, so the caller must store the choice and pass it back as
 * selectedTheme.
 */
package com.garsavik.kotlin.core.ui.components

import androidx.compose.foundation.layout.fillMaxWidth
import androidx.compose.material3.SegmentedButton
import androidx.compose.material3.SegmentedButtonDefaults
import androidx.compose.material3.SingleChoiceSegmentedButtonRow
import androidx.compose.material3.Text
import androidx.compose.runtime.Composable
import androidx.compose.runtime.remember
import androidx.compose.ui.Modifier
import androidx.compose.ui.res.stringResource
import com.garsavik.kotlin.core.ui.theme.AppTheme

@Composable
fun ThemeToggle(
    selectedTheme: AppTheme,
    onThemeSelected: (AppTheme) -> Unit,
    modifier: Modifier = Modifier,
    label: @Composable (AppTheme) -> Unit = { theme -> Text(stringResource(theme.labelResId)) },
) {
    // This order sets both the on-screen order and the index used for each button's shape.
    val themes = listOf(AppTheme.System, AppTheme.Light, AppTheme.Dark)

    SingleChoiceSegmentedButtonRow(
        modifier = modifier.fillMaxWidth(),
    ) {
        themes.forEachIndexed { index, theme ->
            val onThemeClick: () -> Unit = remember(onThemeSelected, theme) { { onThemeSelected(theme) } }
            SegmentedButton(
                selected = selectedTheme == theme,
                onClick = onThemeClick,
                shape = SegmentedButtonDefaults.itemShape(
                    index = index,
                    count = themes.size,
                ),
            ) {
                label(theme)
            }
        }
    }
}
