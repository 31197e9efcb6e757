/*
 * Class-name string for BindsModule's lazy map key; the unassigned field keeps the class
 * referenced by type.
 */
package com.garsavik.kotlin.feature.notifications;

public final class NotificationsViewModel_HiltModules_BindsModule_Binds_LazyMapKey {
  public static String lazyClassKeyName = "com.garsavik.kotlin.feature.notifications.NotificationsViewModel";

  static NotificationsViewModel keepFieldType;
}
