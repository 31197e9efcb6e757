/*
 * Turns a BackendFactory into a Backend by calling BackendModule.INSTANCE.provideBackend. Its
 * Backend output is the input type that BackendModule_ProvideBackendServicesFactory expects.
 */
package com.garsavik.kotlin.core.backend;

import dagger.internal.Factory;
import dagger.internal.Preconditions;
import dagger.internal.Provider;

public final class BackendModule_ProvideBackendFactory implements Factory<Backend> {
  private final Provider<BackendFactory> factoryProvider;

  private BackendModule_ProvideBackendFactory(Provider<BackendFactory> factoryProvider) {
    this.factoryProvider = factoryProvider;
  }

  /**
   * Resolves the BackendFactory provider on each call, so every get() goes through the module
   * again.
   */
  @Override
  public Backend get() {
    return provideBackend(factoryProvider.get());
  }

  public static BackendModule_ProvideBackendFactory create(
      Provider<BackendFactory> factoryProvider) {
    return new BackendModule_ProvideBackendFactory(factoryProvider);
  }

  /**
   * Rejects a null Backend from the module with a NullPointerException.
   */
  public static Backend provideBackend(BackendFactory factory) {
    return Preconditions.checkNotNullFromProvides(BackendModule.INSTANCE.provideBackend(factory));
  }
}
