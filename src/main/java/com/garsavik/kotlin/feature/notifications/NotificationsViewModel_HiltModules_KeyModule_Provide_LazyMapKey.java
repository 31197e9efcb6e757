/*
 * Class-name string for KeyModule's lazy map key; the unassigned field keeps the class referenced
 * by type.
 */
package com.garsavik.kotlin.feature.notifications;

public final class NotificationsViewModel_HiltModules_KeyModule_Provide_LazyMapKey {
  public static String lazyClassKeyName = "com.garsavik.kotlin.feature.notifications.NotificationsViewModel";

  static NotificationsViewModel keepFieldType;
}
