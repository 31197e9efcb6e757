/*
 * Wraps KeyModule's constant true in a Dagger Factory: get boxes provide's primitive result, and
 * create always returns the same holder-held instance.
 */
package com.garsavik.kotlin.feature.showcase;

import dagger.internal.Factory;

public final class DeepLinksShowcaseViewModel_HiltModules_KeyModule_ProvideFactory implements Factory<Boolean> {
  @Override
  public Boolean get() {
    return provide();
  }

  public static DeepLinksShowcaseViewModel_HiltModules_KeyModule_ProvideFactory create() {
    return InstanceHolder.INSTANCE;
  }

  public static boolean provide() {
    return DeepLinksShowcaseViewModel_HiltModules.KeyModule.provide();
  }

  /**
   * The instance is created on the first create call, thread-safely through class initialization.
   */
  private static final class InstanceHolder {
    static final DeepLinksShowcaseViewModel_HiltModules_KeyModule_ProvideFactory INSTANCE = new DeepLinksShowcaseViewModel_HiltModules_KeyModule_ProvideFactory();
  }
}
