/*
 * Exposes a SubscriptionRepository taken from BackendServices via
 * BackendModule.INSTANCE.provideSubscriptions. create() only stores the provider, and nothing is
 * resolved until get().
 */
package com.garsavik.kotlin.core.backend;

import com.garsavik.kotlin.domain.service.BackendServices;
import com.garsavik.kotlin.domain.service.SubscriptionRepository;

import dagger.internal.Factory;
import dagger.internal.Preconditions;
import dagger.internal.Provider;

public final class BackendModule_ProvideSubscriptionsFactory implements Factory<SubscriptionRepository> {
  private final Provider<BackendServices> servicesProvider;

  private BackendModule_ProvideSubscriptionsFactory(Provider<BackendServices> servicesProvider) {
    this.servicesProvider = servicesProvider;
  }

  /**
   * Calls the BackendServices provider anew each time and forwards the result to
   * provideSubscriptions.
   */
  @Override
  public SubscriptionRepository get() {
    return provideSubscriptions(servicesProvider.get());
  }

  public static BackendModule_ProvideSubscriptionsFactory create(
      Provider<BackendServices> servicesProvider) {
    return new BackendModule_ProvideSubscriptionsFactory(servicesProvider);
  }

  /**
   * checkNotNullFromProvides raises a NullPointerException on a null module result, so consumers
   * never have to check the returned SubscriptionRepository for null.
   */
  public static SubscriptionRepository provideSubscriptions(BackendServices services) {
    return Preconditions.checkNotNullFromProvides(BackendModule.INSTANCE.provideSubscriptions(services));
  }
}
