/*
 * Gives Dagger an AccountService by taking a BackendServices object and delegating to
 * BackendModule.INSTANCE.provideAccount. Every get() call resolves BackendServices again and asks
 * the module again.
 */
package com.garsavik.kotlin.core.backend;

import com.garsavik.kotlin.domain.service.AccountService;
import com.garsavik.kotlin.domain.service.BackendServices;

import dagger.internal.Factory;
import dagger.internal.Preconditions;
import dagger.internal.Provider;

public final class BackendModule_ProvideAccountFactory implements Factory<AccountService> {
  private final Provider<BackendServices> servicesProvider;

  private BackendModule_ProvideAccountFactory(Provider<BackendServices> servicesProvider) {
    this.servicesProvider = servicesProvider;
  }

  @Override
  public AccountService get() {
    return provideAccount(servicesProvider.get());
  }

  public static BackendModule_ProvideAccountFactory create(
      Provider<BackendServices> servicesProvider) {
    return new BackendModule_ProvideAccountFactory(servicesProvider);
  }

  /**
   * checkNotNullFromProvides throws a NullPointerException when the module returns null, so code
   * depending on AccountService never receives null.
   */
  public static AccountService provideAccount(BackendServices services) {
    return Preconditions.checkNotNullFromProvides(BackendModule.INSTANCE.provideAccount(services));
  }
}
