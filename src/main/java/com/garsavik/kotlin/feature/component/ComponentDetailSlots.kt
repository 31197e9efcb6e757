/*
 * Holds preview content as top-level composable lambdas stored in vals, so each use passes the
 * same instance into a slot instead of creating a new lambda. The receiver type of each val
 * decides where it fits: RowScope values go to AppButton content and to SectionHeader's action,
 * ColumnScope values go to AppCard content or a column, and the rest take no receiver. Some blocks
 * nest others: buttonVariants uses the label vals, and sectionHeadersContent wraps
 * accountHeaderCardContent, which holds refreshIcon. Those references are read only when the outer
 * lambda runs in composition.
 */
package com.garsavik.kotlin.feature.component

import androidx.compose.foundation.background
import androidx.compose.foundation.layout.ColumnScope
import androidx.compose.foundation.layout.RowScope
import androidx.compose.foundation.layout.fillMaxWidth
import androidx.compose.foundation.layout.height
import androidx.compose.foundation.shape.RoundedCornerShape
import androidx.compose.material.icons.Icons
import androidx.compose.material.icons.automirrored.filled.ArrowBack
import androidx.compose.material.icons.filled.Email
import androidx.compose.material.icons.filled.Lock
import androidx.compose.material.icons.filled.Refresh
import androidx.compose.material3.Icon
import androidx.compose.material3.MaterialTheme
import androidx.compose.material3.Text
import androidx.compose.runtime.Composable
import androidx.compose.runtime.Stable
import androidx.compose.ui.Modifier
import androidx.compose.ui.draw.clip
import androidx.compose.ui.layout.ContentScale
import androidx.compose.ui.res.stringResource
import androidx.compose.ui.text.font.FontWeight
import androidx.compose.ui.unit.dp

import com.garsavik.kotlin.R
import com.garsavik.kotlin.core.ui.components.AppAsyncImage
import com.garsavik.kotlin.core.ui.components.AppButton
import com.garsavik.kotlin.core.ui.components.AppButtonSize
import com.garsavik.kotlin.core.ui.components.AppButtonVariant
import com.garsavik.kotlin.core.ui.components.AppCard
import com.garsavik.kotlin.core.ui.components.SectionHeader
import com.garsavik.kotlin.core.ui.theme.AppTheme
import com.garsavik.kotlin.core.ui.theme.labelSecondary

/**
 * Static composable content blocks shared by the component detail screen.
 */
@Suppress("ktlint:standard:function-naming")
@Stable
internal val backIcon: @Composable () -> Unit =
    @Composable { Icon(Icons.AutoMirrored.Filled.ArrowBack, stringResource(R.string.common_back)) }

/**
 * These are button label slots. Their RowScope receiver matches the content parameter of
 * AppButton, which is where buttonVariants passes them.
 */
@Suppress("ktlint:standard:function-naming")
@Stable
internal val primaryActionLabel: @Composable (RowScope.() -> Unit) =
    @Composable {
        // This is literal text rather than a string resource, so the preview labels read the same
        // in every locale, unlike backIcon's description.
        Text(text = "Primary action")
    }

/**
 * buttonVariants passes each label from here to linkActionLabel to the button of the
 * AppButtonVariant it names, so a label and its variant change together.
 */
@Suppress("ktlint:standard:function-naming")
@Stable
internal val secondaryActionLabel: @Composable (RowScope.() -> Unit) =
    @Composable {
        Text(text = "Secondary action")
    }

@Suppress("ktlint:standard:function-naming")
@Stable
internal val outlineActionLabel: @Composable (RowScope.() -> Unit) =
    @Composable {
        Text(text = "Outline action")
    }

@Suppress("ktlint:standard:function-naming")
@Stable
internal val destructiveActionLabel: @Composable (RowScope.() -> Unit) =
    @Composable {
        Text(text = "Destructive action")
    }

@Suppress("ktlint:standard:function-naming")
@Stable
internal val ghostActionLabel: @Composable (RowScope.() -> Unit) =
    @Composable {
        Text(text = "Ghost action")
    }

@Suppress("ktlint:standard:function-naming")
@Stable
internal val linkActionLabel: @Composable (RowScope.() -> Unit) =
    @Composable {
        Text(text = "Link action")
    }

/**
 * Passed to the only button built with enabled = false, so its text names that state.
 */
@Suppress("ktlint:standard:function-naming")
@Stable
internal val disabledLabel: @Composable (RowScope.() -> Unit) =
    @Composable {
        Text(text = "Disabled")
    }

/**
 * A column with one AppButton per variant. Each button takes its label from one of the RowScope
 * lambdas declared above.
 */
@Suppress("ktlint:standard:function-naming")
@Stable
internal val buttonVariants: @Composable (ColumnScope.() -> Unit) =
    @Composable {
        // No variant is passed here, so this button shows AppButton's default variant; each button
        // after it names one. All of them use fillMaxWidth, so the stacked buttons share one
        // width.
        AppButton(
            onClick = {},
            modifier = Modifier.fillMaxWidth(),
            content = primaryActionLabel,
        )
        // Each of the following buttons differs only in variant and label, so any visual
        // difference between these rows comes from the variant alone.
        AppButton(
            onClick = {},
            modifier = Modifier.fillMaxWidth(),
            variant = AppButtonVariant.Secondary,
            content = secondaryActionLabel,
        )
        AppButton(
            onClick = {},
            modifier = Modifier.fillMaxWidth(),
            variant = AppButtonVariant.Outline,
            content = outlineActionLabel,
        )
        AppButton(
            onClick = {},
            modifier = Modifier.fillMaxWidth(),
            variant = AppButtonVariant.Destructive,
            content = destructiveActionLabel,
        )
        AppButton(
            onClick = {},
            modifier = Modifier.fillMaxWidth(),
            variant = AppButtonVariant.Ghost,
            content = ghostActionLabel,
        )
        // Link is the last named variant, and the disabled button after it names none, so it uses
        // the default variant.
        AppButton(
            onClick = {},
            modifier = Modifier.fillMaxWidth(),
            variant = AppButtonVariant.Link,
            content = linkActionLabel,
        )
        // Only this button sets size and enabled, so it previews the disabled styling together
        // with the Large size.
        AppButton(
            onClick = {},
            modifier = Modifier.fillMaxWidth(),
            size = AppButtonSize.Large,
            enabled = false,
            content = disabledLabel,
        )
    }

/**
 * The label comes from the theme's string resource. It is resolved at composition, so it follows
 * the current locale.
 */
@Suppress("ktlint:standard:function-naming")
@Stable
internal val themeLabel: @Composable ((theme: AppTheme) -> Unit) =
    @Composable { theme ->

        Text(text = stringResource(theme.labelResId))
    }

/**
 * Takes no receiver, unlike the button labels, so it fits slots typed as a plain composable
 * lambda.
 */
@Suppress("ktlint:standard:function-naming")
@Stable
internal val emailFieldIcon: @Composable (() -> Unit) =
    @Composable {
        // contentDescription is null, so accessibility services skip this icon, and any meaning
        // must come from nearby text.
        Icon(imageVector = Icons.Filled.Email, contentDescription = null)
    }

@Suppress("ktlint:standard:function-naming")
@Stable
internal val passwordFieldIcon: @Composable (() -> Unit) =
    @Composable {
        // This is the same Lock icon as the next block, but the two are separate values, so
        // changing one leaves the other unchanged.
        Icon(imageVector = Icons.Filled.Lock, contentDescription = null)
    }

@Suppress("ktlint:standard:function-naming")
@Stable
internal val passwordStrengthFieldIcon: @Composable (() -> Unit) =
    @Composable {
        // It has the same null description as passwordFieldIcon, so neither lock icon is announced
        // on its own.
        Icon(imageVector = Icons.Filled.Lock, contentDescription = null)
    }

/**
 * The ColumnScope receiver stacks the title and the body vertically when AppCard runs this as its
 * content.
 */
@Suppress("ktlint:standard:function-naming")
@Stable
internal val staticCardContent: @Composable (ColumnScope.() -> Unit) =
    @Composable {
        // A literal title, set SemiBold to mark it as the card's heading.
        Text(text = "Static card", fontWeight = FontWeight.SemiBold)
        // labelSecondary sets the body text apart from the SemiBold title above it.
        Text(
            text = "Use AppCard for consistent shape, border, and content padding.",
            color = MaterialTheme.colorScheme.labelSecondary,
        )
    }

/**
 * The RowScope receiver matches SectionHeader's action slot, where accountHeaderCardContent passes
 * it, and its null description leaves the header text to carry the meaning.
 */
@Suppress("ktlint:standard:function-naming")
@Stable
internal val refreshIcon: @Composable (RowScope.() -> Unit) =
    @Composable {
        Icon(imageVector = Icons.Filled.Refresh, contentDescription = null)
    }

/**
 * These three RowScope labels fit AppButton's content slot, and like the other labels their text
 * is literal and not localized.
 */
@Suppress("ktlint:standard:function-naming")
@Stable
internal val showInfoLabel: @Composable (RowScope.() -> Unit) =
    @Composable {
        Text(text = "Show info")
    }

@Suppress("ktlint:standard:function-naming")
@Stable
internal val showSuccessLabel: @Composable (RowScope.() -> Unit) =
    @Composable {
        Text(text = "Show success")
    }

@Suppress("ktlint:standard:function-naming")
@Stable
internal val showErrorLabel: @Composable (RowScope.() -> Unit) =
    @Composable {
        Text(text = "Show error")
    }

/**
 * The ColumnScope receiver lets sectionHeadersContent hand this to AppCard as content, so the
 * header sits inside the card's shape, border and padding.
 */
@Suppress("ktlint:standard:function-naming")
@Stable
internal val accountHeaderCardContent: @Composable (ColumnScope.() -> Unit) =
    @Composable {
        // refreshIcon fills the action slot of the header, placing a Refresh icon beside the title
        // and caption.
        SectionHeader(
            title = "Account",
            caption = "Manage your profile and security.",
            action = refreshIcon,
        )
    }

/**
 * This shows a bare SectionHeader first, then a header with a caption and an action inside an
 * AppCard.
 */
@Suppress("ktlint:standard:function-naming")
@Stable
internal val sectionHeadersContent: @Composable (ColumnScope.() -> Unit) =
    @Composable {
        // A title-only header, with neither the caption nor the action slot filled.
        SectionHeader(title = "Simple section")
        // fillMaxWidth lets the card span the column, as the bare header above it does.
        AppCard(
            modifier = Modifier.fillMaxWidth(),
            content = accountHeaderCardContent,
        )
    }

/**
 * The ColumnScope receiver stacks the image box above its caption.
 */
@Suppress("ktlint:standard:function-naming")
@Stable
internal val imageFallbackContent: @Composable (ColumnScope.() -> Unit) =
    @Composable {
        // A null model shows AppAsyncImage's fallback, as the caption below says, and the fixed
        // 220.dp height gives that fallback a sized box. The clip and the background both use a
        // 16.dp rounded shape; change them together so the surfaceVariant backdrop and the clipped
        // content keep matching corners.
        AppAsyncImage(
            model = null,
            contentDescription = "Image fallback preview",
            modifier =
                Modifier
                    .fillMaxWidth()
                    .height(220.dp)
                    .clip(RoundedCornerShape(16.dp))
                    .background(
                        color = MaterialTheme.colorScheme.surfaceVariant,
                        shape = RoundedCornerShape(16.dp),
                    ),
            contentScale = ContentScale.Crop,
        )
        // labelSecondary marks this line as a caption under the image box.
        Text(
            text = "A null model renders the configured fallback without making a network request.",
            color = MaterialTheme.colorScheme.labelSecondary,
        )
    }
