/*
 * Produces SoarApiSubscriptionRepository instances for Dagger. Its single dependency is the
 * SoarApiHttpClient. create stores the client's provider, get resolves it on each call and
 * forwards the client to newInstance, and newInstance builds the repository.
 */
package com.garsavik.kotlin.data.backend.soarapi.repository;

import com.garsavik.kotlin.data.backend.soarapi.http.SoarApiHttpClient;

import dagger.internal.Factory;
import dagger.internal.Provider;

public final class SoarApiSubscriptionRepository_Factory implements Factory<SoarApiSubscriptionRepository> {
  private final Provider<SoarApiHttpClient> httpClientProvider;

  private SoarApiSubscriptionRepository_Factory(Provider<SoarApiHttpClient> httpClientProvider) {
    this.httpClientProvider = httpClientProvider;
  }

  @Override
  public SoarApiSubscriptionRepository get() {
    return newInstance(httpClientProvider.get());
  }

  public static SoarApiSubscriptionRepository_Factory create(
      Provider<SoarApiHttpClient> httpClientProvider) {
    return new SoarApiSubscriptionRepository_Factory(httpClientProvider);
  }

  /**
   * Needs no provider, so a caller holding a client, or a test double, can construct the
   * repository directly.
   */
  public static SoarApiSubscriptionRepository newInstance(SoarApiHttpClient httpClient) {
    return new SoarApiSubscriptionRepository(httpClient);
  }
}
