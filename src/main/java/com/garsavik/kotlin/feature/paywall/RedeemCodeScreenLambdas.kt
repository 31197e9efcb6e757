/*
 * Supplies the redeem-code screen's title, close icon and Row-scoped call-to-action label as
 * shared composable lambdas. Each one reads its text from string resources.
 */
package com.garsavik.kotlin.feature.paywall

import androidx.compose.foundation.layout.RowScope
import androidx.compose.material.icons.Icons
import androidx.compose.material.icons.filled.Close
import androidx.compose.material3.Icon
import androidx.compose.material3.Text
import androidx.compose.runtime.Composable
import androidx.compose.ui.res.stringResource

import com.garsavik.kotlin.R

/**
 * The close icon and texts are stored once here, so each use passes the same lambda instance.
 */
object RedeemCodeScreenLambdas {

  /**
   * The title content has no receiver, so it fits any plain composable slot.
   */
  val redeemTitle: @Composable () -> Unit = @Composable
  {
  	
  	Text(
  		stringResource(R.string.redeem_title)
  	)
  }

	val closeIcon: @Composable () -> Unit = @Composable
	{
		
		// The description is the localized common close string, which accessibility services
		// announce for the icon.
		Icon(
			Icons.Filled.Close,
			contentDescription = stringResource(R.string.common_close)
		)
	}

	/**
	 * Needs a RowScope receiver, so it can only fill a Row-scoped slot.
	 */
	val redeemAndroidCtaText: @Composable RowScope.() -> Unit = @Composable
	{
		
		Text(
			stringResource(R.string.redeem_android_cta)
		)
	}

}
