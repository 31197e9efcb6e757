/*
 * Exposes a DeviceTokenRepository taken from BackendServices through
 * BackendModule.INSTANCE.provideDeviceTokens. The BackendServices provider is stored at creation
 * and resolved only when get() runs.
 */
package com.garsavik.kotlin.core.backend;

import com.garsavik.kotlin.domain.service.BackendServices;
import com.garsavik.kotlin.domain.service.DeviceTokenRepository;

import dagger.internal.Factory;
import dagger.internal.Preconditions;
import dagger.internal.Provider;

public final class BackendModule_ProvideDeviceTokensFactory implements Factory<DeviceTokenRepository> {
  private final Provider<BackendServices> servicesProvider;

  private BackendModule_ProvideDeviceTokensFactory(Provider<BackendServices> servicesProvider) {
    this.servicesProvider = servicesProvider;
  }

  /**
   * Resolves BackendServices anew on each call and passes it straight to the static
   * provideDeviceTokens.
   */
  @Override
  public DeviceTokenRepository get() {
    return provideDeviceTokens(servicesProvider.get());
  }

  public static BackendModule_ProvideDeviceTokensFactory create(
      Provider<BackendServices> servicesProvider) {
    return new BackendModule_ProvideDeviceTokensFactory(servicesProvider);
  }

  /**
   * checkNotNullFromProvides turns a null return from the module into a NullPointerException, so
   * no caller of this method or of get() sees a null repository.
   */
  public static DeviceTokenRepository provideDeviceTokens(BackendServices services) {
    return Preconditions.checkNotNullFromProvides(BackendModule.INSTANCE.provideDeviceTokens(services));
  }
}
