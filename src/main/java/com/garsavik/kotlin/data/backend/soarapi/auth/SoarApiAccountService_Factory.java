/*
 * Builds SoarApiAccountService instances from a SoarApiHttpClient and a SoarApiSessionCoordinator.
 * get() resolves the HTTP client first and the session coordinator second, then constructs a new
 * service through newInstance. Whether two services share one client or coordinator depends on how
 * those providers are bound. create captures the providers because the constructor is private.
 */
package com.garsavik.kotlin.data.backend.soarapi.auth;

import com.garsavik.kotlin.data.backend.soarapi.http.SoarApiHttpClient;
import com.garsavik.kotlin.data.backend.soarapi.session.SoarApiSessionCoordinator;

import dagger.internal.Factory;
import dagger.internal.Provider;

public final class SoarApiAccountService_Factory implements Factory<SoarApiAccountService> {
  private final Provider<SoarApiHttpClient> httpClientProvider;

  private final Provider<SoarApiSessionCoordinator> sessionCoordinatorProvider;

  private SoarApiAccountService_Factory(Provider<SoarApiHttpClient> httpClientProvider,
      Provider<SoarApiSessionCoordinator> sessionCoordinatorProvider) {
    this.httpClientProvider = httpClientProvider;
    this.sessionCoordinatorProvider = sessionCoordinatorProvider;
  }

  @Override
  public SoarApiAccountService get() {
    return newInstance(httpClientProvider.get(), sessionCoordinatorProvider.get());
  }

  public static SoarApiAccountService_Factory create(
      Provider<SoarApiHttpClient> httpClientProvider,
      Provider<SoarApiSessionCoordinator> sessionCoordinatorProvider) {
    return new SoarApiAccountService_Factory(httpClientProvider, sessionCoordinatorProvider);
  }

  /**
   * Takes the same two dependencies, in the same order, as the auth service factory in this
   * package.
   */
  public static SoarApiAccountService newInstance(SoarApiHttpClient httpClient,
      SoarApiSessionCoordinator sessionCoordinator) {
    return new SoarApiAccountService(httpClient, sessionCoordinator);
  }
}
