/*
 * Exposes an UploadsRepository taken from BackendServices through
 * BackendModule.INSTANCE.provideUploads. The stored provider is resolved only when get() is
 * called.
 */
package com.garsavik.kotlin.core.backend;

import com.garsavik.kotlin.domain.service.BackendServices;
import com.garsavik.kotlin.domain.service.UploadsRepository;

import dagger.internal.Factory;
import dagger.internal.Preconditions;
import dagger.internal.Provider;

public final class BackendModule_ProvideUploadsFactory implements Factory<UploadsRepository> {
  private final Provider<BackendServices> servicesProvider;

  private BackendModule_ProvideUploadsFactory(Provider<BackendServices> servicesProvider) {
    this.servicesProvider = servicesProvider;
  }

  /**
   * Resolves BackendServices on every call and delegates to provideUploads; the factory itself
   * holds no UploadsRepository between calls.
   */
  @Override
  public UploadsRepository get() {
    return provideUploads(servicesProvider.get());
  }

  public static BackendModule_ProvideUploadsFactory create(
      Provider<BackendServices> servicesProvider) {
    return new BackendModule_ProvideUploadsFactory(servicesProvider);
  }

  /**
   * checkNotNullFromProvides throws a NullPointerException when the module returns null, so no
   * consumer ever gets a null UploadsRepository.
   */
  public static UploadsRepository provideUploads(BackendServices services) {
    return Preconditions.checkNotNullFromProvides(BackendModule.INSTANCE.provideUploads(services));
  }
}
