/*
 * Holds the manage-subscription screen's fixed composable pieces as shared lambda values: a title,
 * a back icon, two padded message texts and a Row-scoped retry label. Each lambda reads its text
 * from string resources when composed, so it follows the current locale.
 */
package com.garsavik.kotlin.feature.paywall

import androidx.compose.foundation.layout.RowScope
import androidx.compose.foundation.layout.padding
import androidx.compose.material.icons.Icons
import androidx.compose.material.icons.automirrored.filled.ArrowBack
import androidx.compose.material3.Icon
import androidx.compose.material3.MaterialTheme
import androidx.compose.material3.Text
import androidx.compose.runtime.Composable
import androidx.compose.ui.Modifier
import androidx.compose.ui.res.stringResource
import androidx.compose.ui.unit.dp

import com.garsavik.kotlin.R
import com.garsavik.kotlin.core.ui.theme.labelSecondary

/**
 * Lambdas held in an object are created once, so every caller gets the same instance instead of a
 * new one on each recomposition.
 */
object ManageSubscriptionScreenLambdas {

  /**
   * The title content has no receiver, so it fits any plain composable slot.
   */
  val subscriptionTitle: @Composable () -> Unit = @Composable
  {
  	
  	Text(
  		stringResource(R.string.subscription_title)
  	)
  }

	/**
	 * The auto-mirrored arrow flips direction in right-to-left layouts.
	 */
	val backIcon: @Composable () -> Unit = @Composable
	{
		
		Icon(
			Icons.AutoMirrored.Filled.ArrowBack,
			contentDescription = stringResource(R.string.common_back)
		)
	}

	val billingIssueText: @Composable () -> Unit = @Composable
	{
		
		// The text color is onErrorContainer, the theme color meant for content drawn on an
		// error-container surface.
		Text(
			text = stringResource(R.string.subscription_billing_issue),
			modifier = Modifier.padding(16.dp),
			color = MaterialTheme.colorScheme.onErrorContainer,
			style = MaterialTheme.typography.bodyMedium
		)
	}

	val willNotRenewText: @Composable () -> Unit = @Composable
	{
		
		// Uses the same 16 dp padding and body style as the billing text, but in the secondary
		// label color.
		Text(
			text = stringResource(R.string.subscription_will_not_renew),
			modifier = Modifier.padding(16.dp),
			color = MaterialTheme.colorScheme.labelSecondary,
			style = MaterialTheme.typography.bodyMedium
		)
	}

	/**
	 * The RowScope receiver means this only fits a Row-scoped slot, such as button content.
	 */
	val syncRetryText: @Composable RowScope.() -> Unit = @Composable
	{
		
		Text(
			stringResource(R.string.subscription_sync_retry)
		)
	}

}
