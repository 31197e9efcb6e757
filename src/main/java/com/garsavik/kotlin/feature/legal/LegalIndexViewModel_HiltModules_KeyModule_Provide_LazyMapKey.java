/*
 * Holds LegalIndexViewModel's fully qualified name as the string key for KeyModule's entry.
 */
package com.garsavik.kotlin.feature.legal;

public final class LegalIndexViewModel_HiltModules_KeyModule_Provide_LazyMapKey {
  public static String lazyClassKeyName = "com.garsavik.kotlin.feature.legal.LegalIndexViewModel";

  static LegalIndexViewModel keepFieldType;
}
