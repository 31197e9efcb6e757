/*
 * Creates SoarApiDeviceTokenRepository instances for Dagger. The repository's only dependency is a
 * SoarApiHttpClient. create wraps the provider for it in a factory, and get pulls a client from
 * that provider and hands it to newInstance, which calls the constructor.
 */
package com.garsavik.kotlin.data.backend.soarapi.repository;

import com.garsavik.kotlin.data.backend.soarapi.http.SoarApiHttpClient;

import dagger.internal.Factory;
import dagger.internal.Provider;

public final class SoarApiDeviceTokenRepository_Factory implements Factory<SoarApiDeviceTokenRepository> {
  private final Provider<SoarApiHttpClient> httpClientProvider;

  private SoarApiDeviceTokenRepository_Factory(Provider<SoarApiHttpClient> httpClientProvider) {
    this.httpClientProvider = httpClientProvider;
  }

  @Override
  public SoarApiDeviceTokenRepository get() {
    // A new repository is built on every call; whether it shares a client depends on the
    // provider's scope.
    return newInstance(httpClientProvider.get());
  }

  public static SoarApiDeviceTokenRepository_Factory create(
      Provider<SoarApiHttpClient> httpClientProvider) {
    return new SoarApiDeviceTokenRepository_Factory(httpClientProvider);
  }

  public static SoarApiDeviceTokenRepository newInstance(SoarApiHttpClient httpClient) {
    return new SoarApiDeviceTokenRepository(httpClient);
  }
}
