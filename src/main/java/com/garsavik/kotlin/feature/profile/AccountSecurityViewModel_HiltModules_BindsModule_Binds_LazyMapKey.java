/*
 * Provides the lazy key's class-name string for BindsModule; the unassigned field references the
 * class by type.
 */
package com.garsavik.kotlin.feature.profile;

public final class AccountSecurityViewModel_HiltModules_BindsModule_Binds_LazyMapKey {
  public static String lazyClassKeyName = "com.garsavik.kotlin.feature.profile.AccountSecurityViewModel";

  static AccountSecurityViewModel keepFieldType;
}
