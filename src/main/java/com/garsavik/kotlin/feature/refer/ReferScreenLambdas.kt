/*
 * Holds the refer screen's back icon, share button content and title as lambdas created once in an
 * object, so each recomposition reuses them. @JvmField exposes each one as a plain static field
 * instead of through a getter. Each lambda resolves its string at composition, so its text follows
 * the current locale.
 */
package com.garsavik.kotlin.feature.refer

import androidx.compose.foundation.layout.RowScope
import androidx.compose.material.icons.Icons
import androidx.compose.material.icons.automirrored.filled.ArrowBack
import androidx.compose.material.icons.filled.Share
import androidx.compose.material3.Icon
import androidx.compose.material3.Text
import androidx.compose.runtime.Composable
import androidx.compose.ui.res.stringResource

import com.garsavik.kotlin.R

/** Stateless composable lambdas shared by the refer screen. */
internal object ReferScreenLambdas {
  /**
   * This icon carries its own description because nothing else labels it visibly.
   */
  @JvmField val backIcon: @Composable () -> Unit = {
      Icon(
         imageVector = Icons.AutoMirrored.Filled.ArrowBack,
         contentDescription = stringResource(R.string.common_back),
      )
   }

  /**
   * The icon has no content description because the text beside it already names the action for
   * accessibility services.
   */
  @JvmField val shareInviteButtonContent: @Composable RowScope.() -> Unit = {
      Icon(
         imageVector = Icons.Filled.Share,
         contentDescription = null,
      )
      Text(
         text = stringResource(R.string.refer_share_invite),
      )
   }

  /**
   * Reads refer_title at composition, so the centred top bar title follows the current locale.
   */
  @JvmField val titleText: @Composable () -> Unit = {
      Text(
         text = stringResource(R.string.refer_title),
      )
   }
}
