/*
 * Provides the paywall screen's fixed composable pieces as shared lambda values: an empty slot
 * filler, a close icon, an already-pro message column and two Row-scoped button labels. Every text
 * is read from string resources when composed, so it follows the device locale.
 */
package com.garsavik.kotlin.feature.paywall

import androidx.compose.foundation.layout.Arrangement
import androidx.compose.foundation.layout.Column
import androidx.compose.foundation.layout.RowScope
import androidx.compose.foundation.layout.padding
import androidx.compose.material.icons.Icons
import androidx.compose.material.icons.filled.Close
import androidx.compose.material3.Icon
import androidx.compose.material3.MaterialTheme
import androidx.compose.material3.Text
import androidx.compose.runtime.Composable
import androidx.compose.ui.Modifier
import androidx.compose.ui.res.stringResource
import androidx.compose.ui.text.font.FontWeight
import androidx.compose.ui.unit.dp

import com.garsavik.kotlin.R
import com.garsavik.kotlin.core.ui.theme.labelSecondary

/**
 * Each lambda is a field of this object, so it is built once and the same instance is passed on
 * every recomposition.
 */
object PaywallScreenLambdas {

  /**
   * Draws nothing; it fills a composable slot where no content should appear.
   */
  val paywallEmpty: @Composable () -> Unit = @Composable
  {
  	
  }

	val closeIcon: @Composable () -> Unit = @Composable
	{
		
		// contentDescription is what accessibility services announce for this icon, so it reads in
		// the current locale.
		Icon(
			Icons.Filled.Close,
			contentDescription = stringResource(R.string.common_close)
		)
	}

	/**
	 * Title and hint are stacked 8dp apart, inside 20dp padding on every side.
	 */
	val alreadyProColumn: @Composable () -> Unit = @Composable
	{
		
		Column(
			modifier = Modifier.padding(20.dp),
			verticalArrangement = Arrangement.spacedBy(8.dp)
		) {
			// The fontWeight argument overrides any weight set by titleMedium, so the title is
			// always SemiBold.
			Text(
				text = stringResource(R.string.paywall_already_pro),
				fontWeight = FontWeight.SemiBold,
				style = MaterialTheme.typography.titleMedium
			)
			// The hint uses a smaller style and the secondary label color, so it reads as
			// secondary to the title above it.
			Text(
				text = stringResource(R.string.paywall_already_pro_repo_hint),
				color = MaterialTheme.colorScheme.labelSecondary,
				style = MaterialTheme.typography.bodyMedium
			)
		}
	}

	/**
	 * Takes a RowScope receiver, so it can only be passed where a Row-scoped slot is expected,
	 * such as button content.
	 */
	val tryAgainText: @Composable RowScope.() -> Unit = @Composable
	{
		
		Text(
			stringResource(R.string.paywall_try_again)
		)
	}

	val redeemCodeText: @Composable RowScope.() -> Unit = @Composable
	{
		
		// This label is also Row-scoped, so it too fits only Row-scoped content slots.
		Text(
			stringResource(R.string.paywall_redeem_code)
		)
	}

}
