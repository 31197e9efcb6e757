/*
 * Carries LoginViewModel's fully qualified name as a string for the KeyModule entry's
 * LazyClassKey, plus a static field typed LoginViewModel.
 */
package com.garsavik.kotlin.feature.auth.login;

public final class LoginViewModel_HiltModules_KeyModule_Provide_LazyMapKey {
  public static String lazyClassKeyName = "com.garsavik.kotlin.feature.auth.login.LoginViewModel";

  static LoginViewModel keepFieldType;
}
