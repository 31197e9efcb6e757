/*
 * Lazy map key name for KeyModule; the unassigned field ties the class in by type.
 */
package com.garsavik.kotlin.feature.paywall;

public final class PaywallViewModel_HiltModules_KeyModule_Provide_LazyMapKey {
  public static String lazyClassKeyName = "com.garsavik.kotlin.feature.paywall.PaywallViewModel";

  static PaywallViewModel keepFieldType;
}
