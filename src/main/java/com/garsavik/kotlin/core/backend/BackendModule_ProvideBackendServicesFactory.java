/*
 * Converts a Backend into the BackendServices bundle via
 * BackendModule.INSTANCE.provideBackendServices. Each repository and service factory in this
 * package takes that bundle as its only input.
 */
package com.garsavik.kotlin.core.backend;

import com.garsavik.kotlin.domain.service.BackendServices;

import dagger.internal.Factory;
import dagger.internal.Preconditions;
import dagger.internal.Provider;

public final class BackendModule_ProvideBackendServicesFactory implements Factory<BackendServices> {
  private final Provider<Backend> backendProvider;

  private BackendModule_ProvideBackendServicesFactory(Provider<Backend> backendProvider) {
    this.backendProvider = backendProvider;
  }

  /**
   * Asks the Backend provider and the module again on every call; nothing is remembered between
   * calls.
   */
  @Override
  public BackendServices get() {
    return provideBackendServices(backendProvider.get());
  }

  public static BackendModule_ProvideBackendServicesFactory create(
      Provider<Backend> backendProvider) {
    return new BackendModule_ProvideBackendServicesFactory(backendProvider);
  }

  /**
   * Fails with a NullPointerException if the module yields null, so the downstream service
   * factories never start from a null bundle.
   */
  public static BackendServices provideBackendServices(Backend backend) {
    return Preconditions.checkNotNullFromProvides(BackendModule.INSTANCE.provideBackendServices(backend));
  }
}
