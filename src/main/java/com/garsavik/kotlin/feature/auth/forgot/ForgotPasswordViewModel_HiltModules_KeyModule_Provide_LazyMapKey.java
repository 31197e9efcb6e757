/*
 * Keeps the view model's class name as a string key, with a typed static field that keeps the type
 * referenced.
 */
package com.garsavik.kotlin.feature.auth.forgot;

public final class ForgotPasswordViewModel_HiltModules_KeyModule_Provide_LazyMapKey {
  public static String lazyClassKeyName = "com.garsavik.kotlin.feature.auth.forgot.ForgotPasswordViewModel";

  static ForgotPasswordViewModel keepFieldType;
}
