/*
 * Supplies SoarApiTodosRepository objects through Dagger. The repository depends only on the
 * SoarApiHttpClient. create keeps that provider, and get resolves the client per call and passes
 * it to newInstance, which calls the constructor.
 */
package com.garsavik.kotlin.data.backend.soarapi.repository;

import com.garsavik.kotlin.data.backend.soarapi.http.SoarApiHttpClient;

import dagger.internal.Factory;
import dagger.internal.Provider;

public final class SoarApiTodosRepository_Factory implements Factory<SoarApiTodosRepository> {
  private final Provider<SoarApiHttpClient> httpClientProvider;

  private SoarApiTodosRepository_Factory(Provider<SoarApiHttpClient> httpClientProvider) {
    this.httpClientProvider = httpClientProvider;
  }

  @Override
  public SoarApiTodosRepository get() {
    // No memoization happens here, so repeated get calls yield distinct repositories.
    return newInstance(httpClientProvider.get());
  }

  public static SoarApiTodosRepository_Factory create(
      Provider<SoarApiHttpClient> httpClientProvider) {
    return new SoarApiTodosRepository_Factory(httpClientProvider);
  }

  public static SoarApiTodosRepository newInstance(SoarApiHttpClient httpClient) {
    return new SoarApiTodosRepository(httpClient);
  }
}
