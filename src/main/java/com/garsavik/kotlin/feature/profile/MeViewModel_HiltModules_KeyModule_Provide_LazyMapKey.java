/*
 * Class name for KeyModule's lazy key; the unassigned field keeps the class referenced.
 */
package com.garsavik.kotlin.feature.profile;

public final class MeViewModel_HiltModules_KeyModule_Provide_LazyMapKey {
  public static String lazyClassKeyName = "com.garsavik.kotlin.feature.profile.MeViewModel";

  static MeViewModel keepFieldType;
}
