/*
 * Exposes a ProfileRepository pulled out of BackendServices by
 * BackendModule.INSTANCE.provideProfile. The stored provider is not consulted until get() is
 * called.
 */
package com.garsavik.kotlin.core.backend;

import com.garsavik.kotlin.domain.service.BackendServices;
import com.garsavik.kotlin.domain.service.ProfileRepository;

import dagger.internal.Factory;
import dagger.internal.Preconditions;
import dagger.internal.Provider;

public final class BackendModule_ProvideProfileFactory implements Factory<ProfileRepository> {
  private final Provider<BackendServices> servicesProvider;

  private BackendModule_ProvideProfileFactory(Provider<BackendServices> servicesProvider) {
    this.servicesProvider = servicesProvider;
  }

  /**
   * Each call resolves BackendServices again before delegating, so results follow whatever that
   * provider returns at that moment.
   */
  @Override
  public ProfileRepository get() {
    return provideProfile(servicesProvider.get());
  }

  public static BackendModule_ProvideProfileFactory create(
      Provider<BackendServices> servicesProvider) {
    return new BackendModule_ProvideProfileFactory(servicesProvider);
  }

  /**
   * A null from the module is rejected with a NullPointerException, so ProfileRepository consumers
   * always receive an object.
   */
  public static ProfileRepository provideProfile(BackendServices services) {
    return Preconditions.checkNotNullFromProvides(BackendModule.INSTANCE.provideProfile(services));
  }
}
