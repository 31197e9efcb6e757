/*
 * Names each permission the permissions feature can describe and request.
 */
package com.garsavik.kotlin.feature.permissions

internal enum class PermissionId {
  Notifications,
  Camera,
  Tracking,
}
