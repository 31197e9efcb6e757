/*
 * Lists the states a permission item can be reported or shown in.
 */
package com.garsavik.kotlin.feature.permissions

internal enum class PermissionStatus {
  Granted,
  Denied,
  NotRequested,
}
