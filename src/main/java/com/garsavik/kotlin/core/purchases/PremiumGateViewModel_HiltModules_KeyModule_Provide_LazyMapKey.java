/*
 * Holds the same class-name key as the BindsModule record, here for the KeyModule Boolean entry.
 */
package com.garsavik.kotlin.core.purchases;

public final class PremiumGateViewModel_HiltModules_KeyModule_Provide_LazyMapKey {
  public static String lazyClassKeyName = "com.garsavik.kotlin.core.purchases.PremiumGateViewModel";

  static PremiumGateViewModel keepFieldType;
}
