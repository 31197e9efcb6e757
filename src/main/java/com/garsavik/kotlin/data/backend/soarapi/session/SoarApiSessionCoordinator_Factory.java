/*
 * Builds the SoarApiSessionCoordinator from the SecureTokenStore, the SoarApiHttpClient, the
 * SessionInvalidationSignal and a CoroutineScope. These are the same token store and signal types
 * that SoarApiHttpClient_Factory passes to the HTTP client. create captures a provider for each,
 * get resolves all four on every call and forwards them to newInstance, and newInstance calls the
 * constructor.
 */
package com.garsavik.kotlin.data.backend.soarapi.session;

import com.garsavik.kotlin.data.backend.soarapi.http.SecureTokenStore;
import com.garsavik.kotlin.data.backend.soarapi.http.SessionInvalidationSignal;
import com.garsavik.kotlin.data.backend.soarapi.http.SoarApiHttpClient;

import dagger.internal.Factory;
import dagger.internal.Provider;

import kotlinx.coroutines.CoroutineScope;

public final class SoarApiSessionCoordinator_Factory implements Factory<SoarApiSessionCoordinator> {
  private final Provider<SecureTokenStore> tokenStoreProvider;

  private final Provider<SoarApiHttpClient> httpClientProvider;

  private final Provider<SessionInvalidationSignal> invalidationSignalProvider;

  /**
   * Supplies the scope handed to the coordinator as applicationScope; its lifetime is decided by
   * the provider's binding, not here.
   */
  private final Provider<CoroutineScope> applicationScopeProvider;

  private SoarApiSessionCoordinator_Factory(Provider<SecureTokenStore> tokenStoreProvider,
      Provider<SoarApiHttpClient> httpClientProvider,
      Provider<SessionInvalidationSignal> invalidationSignalProvider,
      Provider<CoroutineScope> applicationScopeProvider) {
    this.tokenStoreProvider = tokenStoreProvider;
    this.httpClientProvider = httpClientProvider;
    this.invalidationSignalProvider = invalidationSignalProvider;
    this.applicationScopeProvider = applicationScopeProvider;
  }

  @Override
  public SoarApiSessionCoordinator get() {
    // The four arguments must stay in constructor order: token store, HTTP client, invalidation
    // signal, then scope.
    return newInstance(tokenStoreProvider.get(), httpClientProvider.get(), invalidationSignalProvider.get(), applicationScopeProvider.get());
  }

  public static SoarApiSessionCoordinator_Factory create(
      Provider<SecureTokenStore> tokenStoreProvider,
      Provider<SoarApiHttpClient> httpClientProvider,
      Provider<SessionInvalidationSignal> invalidationSignalProvider,
      Provider<CoroutineScope> applicationScopeProvider) {
    return new SoarApiSessionCoordinator_Factory(tokenStoreProvider, httpClientProvider, invalidationSignalProvider, applicationScopeProvider);
  }

  /**
   * Lets a caller construct the coordinator directly with explicit values instead of through the
   * providers, for example with its own scope.
   */
  public static SoarApiSessionCoordinator newInstance(SecureTokenStore tokenStore,
      SoarApiHttpClient httpClient, SessionInvalidationSignal invalidationSignal,
      CoroutineScope applicationScope) {
    return new SoarApiSessionCoordinator(tokenStore, httpClient, invalidationSignal, applicationScope);
  }
}
