/*
 * Assembles a SoarApiHttpClient from four dependencies: the API config, a SecureTokenStore, the
 * SessionInvalidationSignal and a Ktor HttpClient. create captures one provider per dependency.
 * get then asks each provider for its value and passes the values to newInstance, which only calls
 * the constructor. The argument order in get and newInstance must match the constructor, because
 * SoarApiConfig, SecureTokenStore, SessionInvalidationSignal and HttpClient are distinct types
 * that the compiler checks.
 */
package com.garsavik.kotlin.data.backend.soarapi.http;

import com.garsavik.kotlin.core.backend.SoarApiConfig;

import dagger.internal.Factory;
import dagger.internal.Provider;

import io.ktor.client.HttpClient;

public final class SoarApiHttpClient_Factory implements Factory<SoarApiHttpClient> {
  private final Provider<SoarApiConfig> configProvider;

  /**
   * Declared as SecureTokenStore rather than a concrete store, so the graph's binding picks the
   * implementation passed in.
   */
  private final Provider<SecureTokenStore> tokenStoreProvider;

  private final Provider<SessionInvalidationSignal> invalidationSignalProvider;

  private final Provider<HttpClient> clientProvider;

  private SoarApiHttpClient_Factory(Provider<SoarApiConfig> configProvider,
      Provider<SecureTokenStore> tokenStoreProvider,
      Provider<SessionInvalidationSignal> invalidationSignalProvider,
      Provider<HttpClient> clientProvider) {
    this.configProvider = configProvider;
    this.tokenStoreProvider = tokenStoreProvider;
    this.invalidationSignalProvider = invalidationSignalProvider;
    this.clientProvider = clientProvider;
  }

  @Override
  public SoarApiHttpClient get() {
    return newInstance(configProvider.get(), tokenStoreProvider.get(), invalidationSignalProvider.get(), clientProvider.get());
  }

  public static SoarApiHttpClient_Factory create(Provider<SoarApiConfig> configProvider,
      Provider<SecureTokenStore> tokenStoreProvider,
      Provider<SessionInvalidationSignal> invalidationSignalProvider,
      Provider<HttpClient> clientProvider) {
    return new SoarApiHttpClient_Factory(configProvider, tokenStoreProvider, invalidationSignalProvider, clientProvider);
  }

  /**
   * Takes ready-made arguments, so a caller can build the client directly, without providers.
   */
  public static SoarApiHttpClient newInstance(SoarApiConfig config,
      SecureTokenStore tokenStore, SessionInvalidationSignal invalidationSignal,
      HttpClient client) {
    return new SoarApiHttpClient(config, tokenStore, invalidationSignal, client);
  }
}
