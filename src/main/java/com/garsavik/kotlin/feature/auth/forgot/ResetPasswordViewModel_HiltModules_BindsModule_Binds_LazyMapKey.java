/*
 * Keeps the view model's class name as a string key, with a typed static field that keeps the type
 * referenced.
 */
package com.garsavik.kotlin.feature.auth.forgot;

public final class ResetPasswordViewModel_HiltModules_BindsModule_Binds_LazyMapKey {
  public static String lazyClassKeyName = "com.garsavik.kotlin.feature.auth.forgot.ResetPasswordViewModel";

  static ResetPasswordViewModel keepFieldType;
}
