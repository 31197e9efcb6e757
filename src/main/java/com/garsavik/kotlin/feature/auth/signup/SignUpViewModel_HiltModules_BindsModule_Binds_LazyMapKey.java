/*
 * Holds SignUpViewModel's fully qualified name as the string form of the BindsModule entry's
 * LazyClassKey, with a static field typed SignUpViewModel.
 */
package com.garsavik.kotlin.feature.auth.signup;

public final class SignUpViewModel_HiltModules_BindsModule_Binds_LazyMapKey {
  public static String lazyClassKeyName = "com.garsavik.kotlin.feature.auth.signup.SignUpViewModel";

  static SignUpViewModel keepFieldType;
}
