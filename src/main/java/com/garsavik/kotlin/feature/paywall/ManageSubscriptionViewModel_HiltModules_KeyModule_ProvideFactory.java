/*
 * Exposes the KeyModule boolean as a Dagger Factory: get() boxes the result of
 * KeyModule.provide(), which is always true, and create() hands out one shared instance.
 */
package com.garsavik.kotlin.feature.paywall;

import dagger.internal.Factory;

public final class ManageSubscriptionViewModel_HiltModules_KeyModule_ProvideFactory implements Factory<Boolean> {
  @Override
  public Boolean get() {
    return provide();
  }

  public static ManageSubscriptionViewModel_HiltModules_KeyModule_ProvideFactory create() {
    return InstanceHolder.INSTANCE;
  }

  public static boolean provide() {
    return ManageSubscriptionViewModel_HiltModules.KeyModule.provide();
  }

  /**
   * This holder class creates INSTANCE on the first create() call, and JVM class initialization
   * runs that creation only once.
   */
  private static final class InstanceHolder {
    static final ManageSubscriptionViewModel_HiltModules_KeyModule_ProvideFactory INSTANCE = new ManageSubscriptionViewModel_HiltModules_KeyModule_ProvideFactory();
  }
}
