/*
 * Shows the theme demo: theme and language pickers above a preview card of colour samples.
 * ThemeShowcaseRoute collects the view model's uiState and passes the selected theme and language
 * down, together with the selectTheme and selectLanguage references. ThemeShowcaseScreen only
 * renders what it receives, so a pick shows up only after the view model's state changes.
 */
package com.garsavik.kotlin.feature.showcase

import androidx.compose.foundation.background
import androidx.compose.foundation.layout.Arrangement
import androidx.compose.foundation.layout.Box
import androidx.compose.foundation.layout.Column
import androidx.compose.foundation.layout.fillMaxSize
import androidx.compose.foundation.layout.fillMaxWidth
import androidx.compose.foundation.layout.height
import androidx.compose.foundation.layout.padding
import androidx.compose.foundation.rememberScrollState
import androidx.compose.foundation.shape.RoundedCornerShape
import androidx.compose.foundation.verticalScroll
import androidx.compose.material3.MaterialTheme
import androidx.compose.material3.SegmentedButton
import androidx.compose.material3.SegmentedButtonDefaults
import androidx.compose.material3.SingleChoiceSegmentedButtonRow
import androidx.compose.material3.Text
import androidx.compose.runtime.Composable
import androidx.compose.runtime.getValue
import androidx.compose.ui.Modifier
import androidx.compose.ui.draw.clip
import androidx.compose.ui.graphics.Color
import androidx.compose.ui.res.stringResource
import androidx.compose.ui.text.font.FontWeight
import androidx.compose.ui.unit.dp
import androidx.hilt.lifecycle.viewmodel.compose.hiltViewModel
import androidx.lifecycle.compose.collectAsStateWithLifecycle
import com.garsavik.kotlin.R
import com.garsavik.kotlin.core.locale.AppLanguage
import com.garsavik.kotlin.core.ui.components.AppCard
import com.garsavik.kotlin.core.ui.components.DetailScaffold
import com.garsavik.kotlin.core.ui.components.ThemeToggle
import com.garsavik.kotlin.core.ui.theme.AppTheme
import com.garsavik.kotlin.core.ui.theme.groupedBackground
import com.garsavik.kotlin.core.ui.theme.labelSecondary

@Composable
fun ThemeShowcaseRoute(
    onBack: () -> Unit,
    modifier: Modifier = Modifier,
    viewModel: ThemeShowcaseViewModel = hiltViewModel(),
) {
    // collectAsStateWithLifecycle stops collecting while the lifecycle is below STARTED and
    // resumes with the latest value.
    val uiState by viewModel.uiState.collectAsStateWithLifecycle()
    ThemeShowcaseScreen(
        uiState = uiState,
        onThemeSelected = viewModel::selectTheme,
        onLanguageSelected = viewModel::selectLanguage,
        onBack = onBack,
        modifier = modifier,
    )
}

/**
 * Theme and language pickers above a sample card, so a change can be seen on the same screen.
 */
@Composable
fun ThemeShowcaseScreen(
    uiState: ThemeShowcaseUiState,
    onThemeSelected: (AppTheme) -> Unit,
    onLanguageSelected: (AppLanguage) -> Unit,
    onBack: () -> Unit,
    modifier: Modifier = Modifier,
) {
    // The padding handed to the content lambda is applied to the column below, and the modifier
    // order there matters. The background comes before that padding, so it fills behind it.
    // verticalScroll sits inside it, and the 16dp/20dp padding after verticalScroll scrolls with
    // the content.
    DetailScaffold(
        title = stringResource(R.string.showcase_theming_title),
        onBack = onBack,
        modifier = modifier,
    ) { padding ->
        Column(
            modifier = Modifier
                .fillMaxSize()
                .background(MaterialTheme.colorScheme.groupedBackground)
                .padding(padding)
                .verticalScroll(rememberScrollState())
                .padding(horizontal = 16.dp, vertical = 20.dp),
            verticalArrangement = Arrangement.spacedBy(24.dp),
        ) {
            Text(
                text = stringResource(R.string.showcase_theming_summary),
                color = MaterialTheme.colorScheme.labelSecondary,
                style = MaterialTheme.typography.bodyLarge,
            )
            ThemeSection(title = stringResource(R.string.common_theme)) {
                // The toggle only reports the pick; the shown selection changes once
                // uiState.selectedTheme does.
                ThemeToggle(selectedTheme = uiState.selectedTheme, onThemeSelected = onThemeSelected)
            }
            ThemeSection(title = stringResource(R.string.common_language)) {
                LanguagePicker(
                    selectedLanguage = uiState.selectedLanguage,
                    onLanguageSelected = onLanguageSelected,
                )
            }
            ThemeSection(title = stringResource(R.string.showcase_theme_preview_title)) {
                // The preview card sits on this screen, so the effect of a theme or language
                // change is visible right away.
                AppCard(
                    modifier = Modifier.fillMaxWidth(),
                    content = ThemeShowcaseScreenSlots.sampleCardContent,
                )
            }
        }
    }
}

/**
 * The section header is styled like the Showcase list headers: bold, small, in the secondary label
 * colour and upper-cased.
 */
@Composable
private fun ThemeSection(
    title: String,
    content: @Composable () -> Unit,
) {
    Column(verticalArrangement = Arrangement.spacedBy(12.dp)) {
        Text(
            text = title.uppercase(),
            modifier = Modifier.padding(start = 4.dp),
            color = MaterialTheme.colorScheme.labelSecondary,
            fontWeight = FontWeight.Bold,
            style = MaterialTheme.typography.labelSmall,
        )
        content()
    }
}

/**
 * Draws one segmented button per AppLanguage entry, in declaration order. Only the entry equal to
 * selectedLanguage is marked selected.
 */
@Composable
private fun LanguagePicker(
    selectedLanguage: AppLanguage,
    onLanguageSelected: (AppLanguage) -> Unit,
) {
    val languages = AppLanguage.entries
    SingleChoiceSegmentedButtonRow(modifier = Modifier.fillMaxWidth()) {
        // itemShape takes the index and the count so that only the first and last buttons get
        // rounded outer corners. With two languages, index 0 is rounded at the start and index 1
        // at the end.
        languages.forEachIndexed { index, language ->
            SegmentedButton(
                selected = selectedLanguage == language,
                onClick = { onLanguageSelected(language) },
                shape = SegmentedButtonDefaults.itemShape(index = index, count = languages.size),
            ) {
                Text(stringResource(language.labelResId))
            }
        }
    }
}

/** One filled, rounded colour sample of the preview card. */
@Composable
internal fun ColorSwatch(
    color: Color,
    modifier: Modifier = Modifier,
) {
    // Only the height is fixed; the width comes from the caller's modifier, such as the equal
    // weights in the sample row.
    Box(
        modifier = modifier
            .height(44.dp)
            .clip(RoundedCornerShape(10.dp))
            .background(color),
    )
}
