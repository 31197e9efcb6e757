/*
 * Holds MainShellViewModel's fully qualified name as the string key for KeyModule's entry.
 */
package com.garsavik.kotlin.feature.main;

public final class MainShellViewModel_HiltModules_KeyModule_Provide_LazyMapKey {
  public static String lazyClassKeyName = "com.garsavik.kotlin.feature.main.MainShellViewModel";

  static MainShellViewModel keepFieldType;
}
