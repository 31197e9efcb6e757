/*
 * Holds LegalIndexViewModel's fully qualified name, the string form of its lazy class key.
 */
package com.garsavik.kotlin.feature.legal;

public final class LegalIndexViewModel_HiltModules_BindsModule_Binds_LazyMapKey {
  public static String lazyClassKeyName = "com.garsavik.kotlin.feature.legal.LegalIndexViewModel";

  static LegalIndexViewModel keepFieldType;
}
