/*
 * Supplies the Boolean for KeyModule's map entry: get() boxes the true returned by
 * KeyModule.provide(), and create() hands out one shared instance because the factory holds no
 * state.
 */
package com.garsavik.kotlin.feature.legal;

import dagger.internal.Factory;

@SuppressWarnings({
    "unchecked",
    "rawtypes",
    "KotlinInternal",
    "KotlinInternalInJava"
})
public final class LegalIndexViewModel_HiltModules_KeyModule_ProvideFactory implements Factory<Boolean> {
  @Override
  public Boolean get() {
    return provide();
  }

  public static LegalIndexViewModel_HiltModules_KeyModule_ProvideFactory create() {
    return InstanceHolder.INSTANCE;
  }

  public static boolean provide() {
    return LegalIndexViewModel_HiltModules.KeyModule.provide();
  }

  // Holder idiom: the JVM builds INSTANCE when this class is first initialised, on the first
  // create() call.
  private static final class InstanceHolder {
    static final LegalIndexViewModel_HiltModules_KeyModule_ProvideFactory INSTANCE = new LegalIndexViewModel_HiltModules_KeyModule_ProvideFactory();
  }
}
