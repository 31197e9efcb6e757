/*
 * Holds the lazy key's class-name string for KeyModule; the never-assigned field references the
 * class by type.
 */
package com.garsavik.kotlin.feature.profile;

public final class PersonalInfoViewModel_HiltModules_KeyModule_Provide_LazyMapKey {
  public static String lazyClassKeyName = "com.garsavik.kotlin.feature.profile.PersonalInfoViewModel";

  static PersonalInfoViewModel keepFieldType;
}
