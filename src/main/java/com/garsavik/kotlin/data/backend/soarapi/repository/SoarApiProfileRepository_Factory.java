/*
 * Provides SoarApiProfileRepository objects to Dagger. The private constructor forces callers
 * through create, which keeps the SoarApiHttpClient provider. get asks that provider for a client
 * at call time and passes it to newInstance, which calls the constructor.
 */
package com.garsavik.kotlin.data.backend.soarapi.repository;

import com.garsavik.kotlin.data.backend.soarapi.http.SoarApiHttpClient;

import dagger.internal.Factory;
import dagger.internal.Provider;

public final class SoarApiProfileRepository_Factory implements Factory<SoarApiProfileRepository> {
  private final Provider<SoarApiHttpClient> httpClientProvider;

  private SoarApiProfileRepository_Factory(Provider<SoarApiHttpClient> httpClientProvider) {
    this.httpClientProvider = httpClientProvider;
  }

  @Override
  public SoarApiProfileRepository get() {
    // get has no caching of its own, so each call returns a separate repository.
    return newInstance(httpClientProvider.get());
  }

  public static SoarApiProfileRepository_Factory create(
      Provider<SoarApiHttpClient> httpClientProvider) {
    return new SoarApiProfileRepository_Factory(httpClientProvider);
  }

  public static SoarApiProfileRepository newInstance(SoarApiHttpClient httpClient) {
    return new SoarApiProfileRepository(httpClient);
  }
}
