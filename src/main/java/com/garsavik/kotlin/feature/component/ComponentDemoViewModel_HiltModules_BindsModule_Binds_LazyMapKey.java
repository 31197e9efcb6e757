/*
 * Carries ComponentDemoViewModel's fully qualified name as the string for the BindsModule entry's
 * LazyClassKey, together with a static field typed ComponentDemoViewModel.
 */
package com.garsavik.kotlin.feature.component;

public final class ComponentDemoViewModel_HiltModules_BindsModule_Binds_LazyMapKey {
  public static String lazyClassKeyName = "com.garsavik.kotlin.feature.component.ComponentDemoViewModel";

  static ComponentDemoViewModel keepFieldType;
}
