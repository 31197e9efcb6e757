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
internal val `lambda-1`: @Composable () -> Unit =
    @Composable { Icon(Icons.AutoMirrored.Filled.ArrowBack, stringResource(R.string.common_back)) }

/**
 * These are button label slots. Their RowScope receiver matches the content parameter of
 * AppButton, which is where lambda-9 passes them.
 */
@Suppress("ktlint:standard:function-naming")
@Stable
internal val `lambda-2`: @Composable (RowScope.() -> Unit) =
    @Composable {
        Text(text = "Primary action")
    }

@Suppress("ktlint:standard:function-naming")
@Stable
internal val `lambda-3`: @Composable (RowScope.() -> Unit) =
    @Composable {
        Text(text = "Secondary action")
    }

@Suppress("ktlint:standard:function-naming")
@Stable
internal val `lambda-4`: @Composable (RowScope.() -> Unit) =
    @Composable {
        Text(text = "Outline action")
    }

@Suppress("ktlint:standard:function-naming")
@Stable
internal val `lambda-5`: @Composable (RowScope.() -> Unit) =
    @Composable {
        Text(text = "Destructive action")
    }

@Suppress("ktlint:standard:function-naming")
@Stable
internal val `lambda-6`: @Composable (RowScope.() -> Unit) =
    @Composable {
        Text(text = "Ghost action")
    }

@Suppress("ktlint:standard:function-naming")
@Stable
internal val `lambda-7`: @Composable (RowScope.() -> Unit) =
    @Composable {
        Text(text = "Link action")
    }

@Suppress("ktlint:standard:function-naming")
@Stable
internal val `lambda-8`: @Composable (RowScope.() -> Unit) =
    @Composable {
        Text(text = "Disabled")
    }

/**
 * A column with one AppButton per variant. Each button takes its label from one of the RowScope
 * lambdas declared above.
 */
@Suppress("ktlint:standard:function-naming")
@Stable
internal val `lambda-9`: @Composable (ColumnScope.() -> Unit) =
    @Composable {
        // No variant is passed here, so this button shows AppButton's default variant; each button
        // after it names one. All of them use fillMaxWidth, so the stacked buttons share one
        // width.
        AppButton(
            onClick = {},
            modifier = Modifier.fillMaxWidth(),
            content = `lambda-2`,
        )
        AppButton(
            onClick = {},
            modifier = Modifier.fillMaxWidth(),
            variant = AppButtonVariant.Secondary,
            content = `lambda-3`,
        )
        AppButton(
            onClick = {},
            modifier = Modifier.fillMaxWidth(),
            variant = AppButtonVariant.Outline,
            content = `lambda-4`,
        )
        AppButton(
            onClick = {},
            modifier = Modifier.fillMaxWidth(),
            variant = AppButtonVariant.Destructive,
            content = `lambda-5`,
        )
        AppButton(
            onClick = {},
            modifier = Modifier.fillMaxWidth(),
            variant = AppButtonVariant.Ghost,
            content = `lambda-6`,
        )
        AppButton(
            onClick = {},
            modifier = Modifier.fillMaxWidth(),
            variant = AppButtonVariant.Link,
            content = `lambda-7`,
        )
        // Only this button sets size and enabled, so it previews the disabled styling together
        // with the Large size.
        AppButton(
            onClick = {},
            modifier = Modifier.fillMaxWidth(),
            size = AppButtonSize.Large,
            enabled = false,
            content = `lambda-8`,
        )
    }

/**
 * The label comes from the theme's string resource. It is resolved at composition, so it follows
 * the current locale.
 */
@Suppress("ktlint:standard:function-naming")
@Stable
internal val `lambda-10`: @Composable ((theme: AppTheme) -> Unit) =
    @Composable { theme ->

        Text(text = stringResource(theme.labelResId))
    }

@Suppress("ktlint:standard:function-naming")
@Stable
internal val `lambda-11`: @Composable (() -> Unit) =
    @Composable {
        // contentDescription is null, so accessibility services skip this icon, and any meaning
        // must come from nearby text.
        Icon(imageVector = Icons.Filled.Email, contentDescription = null)
    }

@Suppress("ktlint:standard:function-naming")
@Stable
internal val `lambda-12`: @Composable (() -> Unit) =
    @Composable {
        // This is the same Lock icon as the next block, but the two are separate values, so
        // changing one leaves the other unchanged.
        Icon(imageVector = Icons.Filled.Lock, contentDescription = null)
    }

@Suppress("ktlint:standard:function-naming")
@Stable
internal val `lambda-13`: @Composable (() -> Unit) =
    @Composable {
        Icon(imageVector = Icons.Filled.Lock, contentDescription = null)
    }

@Suppress("ktlint:standard:function-naming")
@Stable
internal val `lambda-14`: @Composable (ColumnScope.() -> Unit) =
    @Composable {
        Text(text = "Static card", fontWeight = FontWeight.SemiBold)
        // labelSecondary sets the body text apart from the SemiBold title above it.
        Text(
            text = "Use AppCard for consistent shape, border, and content padding.",
            color = MaterialTheme.colorScheme.labelSecondary,
        )
    }

@Suppress("ktlint:standard:function-naming")
@Stable
internal val `lambda-15`: @Composable (RowScope.() -> Unit) =
    @Composable {
        Icon(imageVector = Icons.Filled.Refresh, contentDescription = null)
    }

@Suppress("ktlint:standard:function-naming")
@Stable
internal val `lambda-16`: @Composable (RowScope.() -> Unit) =
    @Composable {
        Text(text = "Show info")
    }

@Suppress("ktlint:standard:function-naming")
@Stable
internal val `lambda-17`: @Composable (RowScope.() -> Unit) =
    @Composable {
        Text(text = "Show success")
    }

@Suppress("ktlint:standard:function-naming")
@Stable
internal val `lambda-18`: @Composable (RowScope.() -> Unit) =
    @Composable {
        Text(text = "Show error")
    }

@Suppress("ktlint:standard:function-naming")
@Stable
internal val `lambda-19`: @Composable (ColumnScope.() -> Unit) =
    @Composable {
        // lambda-15 fills the action slot of the header, placing a Refresh icon beside the title
        // and caption.
        SectionHeader(
            title = "Account",
            caption = "Manage your profile and security.",
            action = `lambda-15`,
        )
    }

/**
 * This shows a bare SectionHeader first, then a header with a caption and an action inside an
 * AppCard.
 */
@Suppress("ktlint:standard:function-naming")
@Stable
internal val `lambda-20`: @Composable (ColumnScope.() -> Unit) =
    @Composable {
        SectionHeader(title = "Simple section")
        AppCard(
            modifier = Modifier.fillMaxWidth(),
            content = `lambda-19`,
        )
    }

@Suppress("ktlint:standard:function-naming")
@Stable
internal val `lambda-21`: @Composable (ColumnScope.() -> Unit) =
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
        Text(
            text = "A null model renders the configured fallback without making a network request.",
            color = MaterialTheme.colorScheme.labelSecondary,
        )
    }
