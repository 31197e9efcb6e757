/*
 * HomeViewModel's fully qualified name, the string form of its lazy class key.
 */
package com.garsavik.kotlin.feature.home;

public final class HomeViewModel_HiltModules_BindsModule_Binds_LazyMapKey {
  public static String lazyClassKeyName = "com.garsavik.kotlin.feature.home.HomeViewModel";

  static HomeViewModel keepFieldType;
}
