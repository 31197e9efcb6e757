/*
 * Gives Dagger an AuthService drawn from BackendServices through
 * BackendModule.INSTANCE.provideAuth. This is the AuthService type that SessionController_Factory
 * consumes.
 */
package com.garsavik.kotlin.core.backend;

import com.garsavik.kotlin.domain.service.AuthService;
import com.garsavik.kotlin.domain.service.BackendServices;

import dagger.internal.Factory;
import dagger.internal.Preconditions;
import dagger.internal.Provider;

public final class BackendModule_ProvideAuthFactory implements Factory<AuthService> {
  private final Provider<BackendServices> servicesProvider;

  private BackendModule_ProvideAuthFactory(Provider<BackendServices> servicesProvider) {
    this.servicesProvider = servicesProvider;
  }

  @Override
  public AuthService get() {
    return provideAuth(servicesProvider.get());
  }

  public static BackendModule_ProvideAuthFactory create(Provider<BackendServices> servicesProvider) {
    return new BackendModule_ProvideAuthFactory(servicesProvider);
  }

  /**
   * A null result from the module fails here with a NullPointerException instead of reaching
   * SessionController or any other consumer.
   */
  public static AuthService provideAuth(BackendServices services) {
    return Preconditions.checkNotNullFromProvides(BackendModule.INSTANCE.provideAuth(services));
  }
}
