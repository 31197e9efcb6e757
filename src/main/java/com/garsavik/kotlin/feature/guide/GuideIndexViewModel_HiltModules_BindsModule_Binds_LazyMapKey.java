/*
 * Holds GuideIndexViewModel's fully qualified name, the string form of its lazy class key.
 */
package com.garsavik.kotlin.feature.guide;

public final class GuideIndexViewModel_HiltModules_BindsModule_Binds_LazyMapKey {
  public static String lazyClassKeyName = "com.garsavik.kotlin.feature.guide.GuideIndexViewModel";

  static GuideIndexViewModel keepFieldType;
}
