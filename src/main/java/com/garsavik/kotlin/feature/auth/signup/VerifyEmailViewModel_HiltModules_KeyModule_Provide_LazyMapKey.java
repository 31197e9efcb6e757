/*
 * Holds VerifyEmailViewModel's fully qualified name as the string for the KeyModule entry's
 * LazyClassKey, alongside a static field typed VerifyEmailViewModel.
 */
package com.garsavik.kotlin.feature.auth.signup;

public final class VerifyEmailViewModel_HiltModules_KeyModule_Provide_LazyMapKey {
  public static String lazyClassKeyName = "com.garsavik.kotlin.feature.auth.signup.VerifyEmailViewModel";

  static VerifyEmailViewModel keepFieldType;
}
