/*
 * Holds the class-name string for BindsModule's lazy map key; the never-assigned field references
 * the class by type.
 */
package com.garsavik.kotlin.feature.paywall;

public final class ManageSubscriptionViewModel_HiltModules_BindsModule_Binds_LazyMapKey {
  public static String lazyClassKeyName = "com.garsavik.kotlin.feature.paywall.ManageSubscriptionViewModel";

  static ManageSubscriptionViewModel keepFieldType;
}
