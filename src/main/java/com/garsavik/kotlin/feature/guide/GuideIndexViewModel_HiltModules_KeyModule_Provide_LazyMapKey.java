/*
 * Holds GuideIndexViewModel's fully qualified name as the string key for KeyModule's entry.
 */
package com.garsavik.kotlin.feature.guide;

public final class GuideIndexViewModel_HiltModules_KeyModule_Provide_LazyMapKey {
  public static String lazyClassKeyName = "com.garsavik.kotlin.feature.guide.GuideIndexViewModel";

  static GuideIndexViewModel keepFieldType;
}
