/*
 * Supplies the Boolean from KeyModule.provide to Dagger. Because it needs no inputs, create()
 * returns one shared instance held in a lazily loaded holder, and get() boxes the primitive
 * result.
 */
package com.garsavik.kotlin.core.purchases;

import dagger.internal.Factory;

public final class PremiumGateViewModel_HiltModules_KeyModule_ProvideFactory implements Factory<Boolean> {
  @Override
  public Boolean get() {
    return provide();
  }

  public static PremiumGateViewModel_HiltModules_KeyModule_ProvideFactory create() {
    return InstanceHolder.INSTANCE;
  }

  public static boolean provide() {
    return PremiumGateViewModel_HiltModules.KeyModule.provide();
  }

  private static final class InstanceHolder {
    static final PremiumGateViewModel_HiltModules_KeyModule_ProvideFactory INSTANCE = new PremiumGateViewModel_HiltModules_KeyModule_ProvideFactory();
  }
}
