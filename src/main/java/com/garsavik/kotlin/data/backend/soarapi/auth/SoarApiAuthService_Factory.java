/*
 * Builds SoarApiAuthService instances from the same pair of dependencies used for the account
 * service: a SoarApiHttpClient and a SoarApiSessionCoordinator. Each get() reads both providers
 * once, client first, and passes them to newInstance, so each call yields a new service object.
 */
package com.garsavik.kotlin.data.backend.soarapi.auth;

import com.garsavik.kotlin.data.backend.soarapi.http.SoarApiHttpClient;
import com.garsavik.kotlin.data.backend.soarapi.session.SoarApiSessionCoordinator;

import dagger.internal.Factory;
import dagger.internal.Provider;

public final class SoarApiAuthService_Factory implements Factory<SoarApiAuthService> {
  private final Provider<SoarApiHttpClient> httpClientProvider;

  private final Provider<SoarApiSessionCoordinator> sessionCoordinatorProvider;

  private SoarApiAuthService_Factory(Provider<SoarApiHttpClient> httpClientProvider,
      Provider<SoarApiSessionCoordinator> sessionCoordinatorProvider) {
    this.httpClientProvider = httpClientProvider;
    this.sessionCoordinatorProvider = sessionCoordinatorProvider;
  }

  @Override
  public SoarApiAuthService get() {
    // Both providers are queried anew on every call, and the factory keeps no reference to earlier
    // results. Any caching of the client or coordinator belongs to those providers.
    return newInstance(httpClientProvider.get(), sessionCoordinatorProvider.get());
  }

  public static SoarApiAuthService_Factory create(Provider<SoarApiHttpClient> httpClientProvider,
      Provider<SoarApiSessionCoordinator> sessionCoordinatorProvider) {
    return new SoarApiAuthService_Factory(httpClientProvider, sessionCoordinatorProvider);
  }

  public static SoarApiAuthService newInstance(SoarApiHttpClient httpClient,
      SoarApiSessionCoordinator sessionCoordinator) {
    return new SoarApiAuthService(httpClient, sessionCoordinator);
  }
}
