/*
 * Supplies the KeyModule map value as a boxed Boolean through one shared factory instance.
 */
package com.garsavik.kotlin.feature.todos;

import dagger.internal.Factory;

public final class TodosViewModel_HiltModules_KeyModule_ProvideFactory implements Factory<Boolean> {
  @Override
  public Boolean get() {
    return provide();
  }

  public static TodosViewModel_HiltModules_KeyModule_ProvideFactory create() {
    // The holder class is initialised on first use, so create always returns the same instance.
    return InstanceHolder.INSTANCE;
  }

  public static boolean provide() {
    return TodosViewModel_HiltModules.KeyModule.provide();
  }

  private static final class InstanceHolder {
    static final TodosViewModel_HiltModules_KeyModule_ProvideFactory INSTANCE = new TodosViewModel_HiltModules_KeyModule_ProvideFactory();
  }
}
