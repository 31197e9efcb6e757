/*
 * Shows first-run onboarding as a horizontal pager over a fixed list of four slides. Above the
 * pager is a Skip button; below it are a dot indicator, a slide counter and a main button. The
 * pager's current page drives everything outside the pager: which dot is lit, the counter text,
 * whether Skip shows, and whether the main button advances or finishes. Finishing, by Skip or by
 * the main button on the last slide, reports the slide count through onFinished. Advancing
 * animates the pager one page forward in a scope tied to this composition.
 */
package com.garsavik.kotlin.feature.onboarding

import androidx.compose.foundation.background
import androidx.compose.foundation.layout.Arrangement
import androidx.compose.foundation.layout.Box
import androidx.compose.foundation.layout.Column
import androidx.compose.foundation.layout.Row
import androidx.compose.foundation.layout.fillMaxSize
import androidx.compose.foundation.layout.fillMaxWidth
import androidx.compose.foundation.layout.padding
import androidx.compose.foundation.layout.size
import androidx.compose.foundation.layout.systemBarsPadding
import androidx.compose.foundation.pager.HorizontalPager
import androidx.compose.foundation.pager.rememberPagerState
import androidx.compose.foundation.shape.CircleShape
import androidx.compose.material.icons.Icons
import androidx.compose.material.icons.filled.AutoAwesome
import androidx.compose.material.icons.filled.NotificationsActive
import androidx.compose.material.icons.filled.Star
import androidx.compose.material.icons.filled.Sync
import androidx.compose.material3.Icon
import androidx.compose.material3.MaterialTheme
import androidx.compose.material3.Text
import androidx.compose.material3.TextButton
import androidx.compose.runtime.Composable
import androidx.compose.runtime.rememberCoroutineScope
import androidx.compose.ui.Alignment
import androidx.compose.ui.Modifier
import androidx.compose.ui.draw.clip
import androidx.compose.ui.graphics.Color
import androidx.compose.ui.res.stringResource
import androidx.compose.ui.text.font.FontWeight
import androidx.compose.ui.text.style.TextAlign
import androidx.compose.ui.unit.dp
import com.garsavik.kotlin.R
import com.garsavik.kotlin.core.ui.components.AppButton
import com.garsavik.kotlin.core.ui.components.AppButtonSize
import com.garsavik.kotlin.core.ui.theme.iosGreen
import com.garsavik.kotlin.core.ui.theme.iosIndigo
import com.garsavik.kotlin.core.ui.theme.iosOrange
import com.garsavik.kotlin.core.ui.theme.iosTint
import com.garsavik.kotlin.core.ui.theme.labelSecondary
import com.garsavik.kotlin.core.ui.theme.labelTertiary
import kotlinx.coroutines.launch

/** The four slides, in the order they are shown. */
private val onboardingPages = listOf(
    OnboardingPageModel(
        R.string.onboarding_slide_one_title,
        R.string.onboarding_slide_one_body,
        Icons.Filled.AutoAwesome,
        iosTint,
    ),
    OnboardingPageModel(
        R.string.onboarding_slide_two_title,
        R.string.onboarding_slide_two_body,
        Icons.Filled.Sync,
        iosGreen,
    ),
    OnboardingPageModel(
        R.string.onboarding_slide_three_title,
        R.string.onboarding_slide_three_body,
        Icons.Filled.NotificationsActive,
        iosOrange,
    ),
    OnboardingPageModel(
        R.string.onboarding_slide_four_title,
        R.string.onboarding_slide_four_body,
        Icons.Filled.Star,
        iosIndigo,
    ),
)

/**
 * First-run slides. Skip, and Get started on the last slide, both finish: [onFinished] receives the
 * number of slides. Next moves one slide on.
 */
@Composable
fun OnboardingScreen(
    onFinished: (totalSteps: Int) -> Unit,
    modifier: Modifier = Modifier,
) {
    val pages = onboardingPages
    // pageCount is a lambda that is read when needed. With the fixed list it always yields 4.
    val pagerState = rememberPagerState(pageCount = { pages.size })
    // Page animations launched in this scope are cancelled if the screen leaves composition.
    val scope = rememberCoroutineScope()
    // Recomputed on every recomposition from currentPage. With four slides it is true only when
    // currentPage is 3.
    val isLastPage = pagerState.currentPage == pages.lastIndex

    // systemBarsPadding is applied before the 24/16 dp padding. Content first clears the status
    // and navigation bars and then gets its own margin.
    Column(
        modifier = modifier
            .fillMaxSize()
            .background(MaterialTheme.colorScheme.background)
            .systemBarsPadding()
            .padding(horizontal = 24.dp, vertical = 16.dp),
    ) {
        Row(
            modifier = Modifier.fillMaxWidth(),
            horizontalArrangement = Arrangement.End,
        ) {
            // Hidden on the last slide, where Get started does the same.
            if (!isLastPage) {
                // Skip reports the full slide count, not the slide the user reached. onFinished
                // receives 4 whichever slide the user leaves from.
                TextButton(onClick = { onFinished(pages.size) }, content = skipLabelLambda)
            }
        }
        // weight(1f) gives the pager all the height left over by the top row and the bottom
        // controls. This keeps the controls at the bottom of the screen.
        HorizontalPager(
            state = pagerState,
            modifier = Modifier
                .fillMaxWidth()
                .weight(1f),
        ) { page ->
            OnboardingPage(pages[page])
        }
        Column(
            modifier = Modifier.fillMaxWidth(),
            horizontalAlignment = Alignment.CenterHorizontally,
            verticalArrangement = Arrangement.spacedBy(16.dp),
        ) {
            // The dots, the counter and isLastPage all read the same currentPage, so they stay in
            // step.
            PageIndicator(current = pagerState.currentPage, count = pages.size)
            // currentPage is zero-based, so 1 is added for display: page 0 of 4 slides shows as 1
            // of 4.
            Text(
                text = stringResource(R.string.onboarding_slide, pagerState.currentPage + 1, pages.size),
                color = MaterialTheme.colorScheme.labelSecondary,
                style = MaterialTheme.typography.bodySmall,
            )
            // One button serves two actions. On the last slide it finishes with the slide count;
            // on any other slide it scrolls forward.
            AppButton(
                onClick = {
                    if (isLastPage) {
                        onFinished(pages.size)
                    } else {
                        // This branch runs only when isLastPage is false, so the target never
                        // passes lastIndex. For example, page 2 scrolls to page 3.
                        scope.launch { pagerState.animateScrollToPage(pagerState.currentPage + 1) }
                    }
                },
                modifier = Modifier.fillMaxWidth(),
                size = AppButtonSize.Large,
            ) {
                // The label switches on the same isLastPage value that onClick checks, so the text
                // always matches the action.
                Text(
                    stringResource(
                        if (isLastPage) R.string.onboarding_get_started else R.string.onboarding_next,
                    ),
                )
            }
        }
    }
}

/**
 * Draws one slide: a 96 dp circle in the slide's color holding a white 48 dp icon, followed by the
 * centered title and body.
 */
@Composable
private fun OnboardingPage(page: OnboardingPageModel) {
    // spacedBy with CenterVertically puts 20 dp between the items and centers the group within the
    // page height.
    Column(
        modifier = Modifier
            .fillMaxSize()
            .padding(horizontal = 8.dp),
        horizontalAlignment = Alignment.CenterHorizontally,
        verticalArrangement = Arrangement.spacedBy(20.dp, Alignment.CenterVertically),
    ) {
        Box(
            modifier = Modifier
                .size(96.dp)
                .clip(CircleShape)
                .background(page.color),
            contentAlignment = Alignment.Center,
        ) {
            // The icon has a null contentDescription, so accessibility services skip it and read
            // the title and body text.
            Icon(
                imageVector = page.icon,
                contentDescription = null,
                modifier = Modifier.size(48.dp),
                tint = Color.White,
            )
        }
        Text(
            text = stringResource(page.titleRes),
            style = MaterialTheme.typography.headlineSmall,
            fontWeight = FontWeight.SemiBold,
            textAlign = TextAlign.Center,
        )
        Text(
            text = stringResource(page.bodyRes),
            color = MaterialTheme.colorScheme.labelSecondary,
            style = MaterialTheme.typography.bodyLarge,
            textAlign = TextAlign.Center,
        )
    }
}

/**
 * Draws count dots 8 dp apart. Only the dot at index current uses the primary color; with current
 * 1 and count 4, the second dot is lit.
 */
@Composable
private fun PageIndicator(current: Int, count: Int) {
    Row(horizontalArrangement = Arrangement.spacedBy(8.dp)) {
        repeat(count) { index ->
            Box(
                modifier = Modifier
                    .size(8.dp)
                    .clip(CircleShape)
                    .background(
                        if (index == current) MaterialTheme.colorScheme.primary else MaterialTheme.colorScheme.labelTertiary,
                    ),
            )
        }
    }
}
