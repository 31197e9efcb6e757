/*
 * Pairs an Android permission string with its title, body and icon, and works out its current
 * status from the system grant, unless the device SDK is below the configured threshold.
 */
package com.garsavik.kotlin.feature.permissions

import android.content.Context
import android.content.pm.PackageManager
import android.os.Build
import androidx.annotation.StringRes
import androidx.compose.ui.graphics.vector.ImageVector
import androidx.core.content.ContextCompat

internal data class PermissionItem(
  val id: PermissionId,
  /** Android permission string. */
  val permission: String,
  @StringRes val titleRes: Int,
  @StringRes val bodyRes: Int,
  val icon: ImageVector,
  /**
   * Below this SDK the permission counts as granted.
   */
  val preGrantedBelowSdk: Int? = null,
) {
  fun currentStatus(context: Context): PermissionStatus {
    // For example, with preGrantedBelowSdk 33 on SDK 31, this returns Granted without querying the
    // system.
    if (preGrantedBelowSdk != null && Build.VERSION.SDK_INT < preGrantedBelowSdk) {
      return PermissionStatus.Granted
    }
    return if (ContextCompat.checkSelfPermission(context, permission) ==
      PackageManager.PERMISSION_GRANTED
    ) {
      PermissionStatus.Granted
    } else {
      // This method never returns Denied: any permission that isn't granted reads as NotRequested.
      PermissionStatus.NotRequested
    }
  }
}
