/*
 * Holds the composable content lambdas of the rating demo: the list of rating rules and the label
 * of the request-now button. Because they are vals of an object, each lambda is created once and
 * the same instance is passed to the screen on every recomposition.
 */
package com.garsavik.kotlin.feature.showcase

import androidx.compose.foundation.layout.Arrangement
import androidx.compose.foundation.layout.Column
import androidx.compose.foundation.layout.ColumnScope
import androidx.compose.foundation.layout.RowScope
import androidx.compose.foundation.layout.Spacer
import androidx.compose.foundation.layout.size
import androidx.compose.foundation.layout.width
import androidx.compose.material.icons.Icons
import androidx.compose.material.icons.filled.Star
import androidx.compose.material3.Icon
import androidx.compose.material3.Text
import androidx.compose.runtime.Composable
import androidx.compose.ui.Modifier
import androidx.compose.ui.res.stringResource
import androidx.compose.ui.unit.dp

import com.garsavik.kotlin.R

/**
 * Both values are internal, so only screens in this module can take them as slot content.
 */
internal object RatingShowcaseScreenSlots {
    /**
     * The three rules always render in this fixed order, 12dp apart; each row needs its own string
     * resource.
     */
    internal val ruleRows: @Composable ColumnScope.() -> Unit = {
        Column(verticalArrangement = Arrangement.spacedBy(12.dp)) {
            // Each string is resolved during composition, so the rules follow the current locale
            // and configuration.
            RuleRow(stringResource(R.string.showcase_rating_rule1))
            RuleRow(stringResource(R.string.showcase_rating_rule2))
            RuleRow(stringResource(R.string.showcase_rating_rule3))
        }
    }

    /**
     * The star has a null content description because the label beside it already names the
     * button, so screen readers skip it.
     */
    internal val requestNowButtonContent: @Composable RowScope.() -> Unit = {
        Icon(
            Icons.Filled.Star,
            null,
            Modifier.size(18.dp)
        )
        Spacer(Modifier.width(8.dp))
        Text(stringResource(R.string.showcase_rating_request_now))
    }
}
