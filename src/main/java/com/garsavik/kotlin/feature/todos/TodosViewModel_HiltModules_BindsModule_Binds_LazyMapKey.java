package com.garsavik.kotlin.feature.todos;

public final class TodosViewModel_HiltModules_BindsModule_Binds_LazyMapKey {
  public static String lazyClassKeyName = "com.garsavik.kotlin.feature.todos.TodosViewModel";

  /**
   * Typed reference that keeps the class named by the string key from being removed by code
   * shrinking.
   */
  static TodosViewModel keepFieldType;
}
