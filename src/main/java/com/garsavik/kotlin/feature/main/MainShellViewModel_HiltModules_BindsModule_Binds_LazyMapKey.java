/*
 * Holds MainShellViewModel's fully qualified name, the string form of its lazy class key.
 */
package com.garsavik.kotlin.feature.main;

public final class MainShellViewModel_HiltModules_BindsModule_Binds_LazyMapKey {
  public static String lazyClassKeyName = "com.garsavik.kotlin.feature.main.MainShellViewModel";

  static MainShellViewModel keepFieldType;
}
