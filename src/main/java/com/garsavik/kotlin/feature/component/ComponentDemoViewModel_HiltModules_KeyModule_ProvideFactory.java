/*
 * Exposes KeyModule.provide as a Dagger Factory of Boolean. create hands out one shared instance
 * from a nested holder class, and get boxes the true that KeyModule.provide returns, so every call
 * yields the same value.
 */
package com.garsavik.kotlin.feature.component;

import dagger.internal.Factory;

public final class ComponentDemoViewModel_HiltModules_KeyModule_ProvideFactory implements Factory<Boolean> {
  @Override
  public Boolean get() {
    return provide();
  }

  public static ComponentDemoViewModel_HiltModules_KeyModule_ProvideFactory create() {
    return InstanceHolder.INSTANCE;
  }

  public static boolean provide() {
    return ComponentDemoViewModel_HiltModules.KeyModule.provide();
  }

  /**
   * The JVM initializes this holder only when create first touches it, giving one lazily built
   * instance even under concurrent calls, with no locking.
   */
  private static final class InstanceHolder {
    static final ComponentDemoViewModel_HiltModules_KeyModule_ProvideFactory INSTANCE = new ComponentDemoViewModel_HiltModules_KeyModule_ProvideFactory();
  }
}
