/*
 * HomeViewModel's class-name key string, used for the KeyModule map entry.
 */
package com.garsavik.kotlin.feature.home;

public final class HomeViewModel_HiltModules_KeyModule_Provide_LazyMapKey {
  public static String lazyClassKeyName = "com.garsavik.kotlin.feature.home.HomeViewModel";

  static HomeViewModel keepFieldType;
}
