/*
 * Names HapticsShowcaseViewModel as a string key for the lazy class-keyed KeyModule map entry.
 */
package com.garsavik.kotlin.feature.showcase;

public final class HapticsShowcaseViewModel_HiltModules_KeyModule_Provide_LazyMapKey {
  static HapticsShowcaseViewModel keepFieldType;

  public static String lazyClassKeyName = "com.garsavik.kotlin.feature.showcase.HapticsShowcaseViewModel";
}
