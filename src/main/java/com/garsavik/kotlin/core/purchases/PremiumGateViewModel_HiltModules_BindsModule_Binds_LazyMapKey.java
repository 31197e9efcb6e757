/*
 * Records the class-name string that keys the BindsModule map entry, along with a field typed to
 * the view model.
 */
package com.garsavik.kotlin.core.purchases;

public final class PremiumGateViewModel_HiltModules_BindsModule_Binds_LazyMapKey {
  public static String lazyClassKeyName = "com.garsavik.kotlin.core.purchases.PremiumGateViewModel";

  static PremiumGateViewModel keepFieldType;
}
