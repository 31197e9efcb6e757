/*
 * Builds SoarApiUploadsRepository from two HTTP clients and the API config. create captures one
 * provider per dependency, and get resolves all three on each call and forwards them to
 * newInstance. The repository receives both the SoarApiHttpClient wrapper and a plain Ktor
 * HttpClient.
 */
package com.garsavik.kotlin.data.backend.soarapi.repository;

import com.garsavik.kotlin.core.backend.SoarApiConfig;
import com.garsavik.kotlin.data.backend.soarapi.http.SoarApiHttpClient;

import dagger.internal.Factory;
import dagger.internal.Provider;

import io.ktor.client.HttpClient;

public final class SoarApiUploadsRepository_Factory implements Factory<SoarApiUploadsRepository> {
  /**
   * The SoarApiHttpClient wrapper, the same type that the other repositories receive.
   */
  private final Provider<SoarApiHttpClient> appClientProvider;

  /**
   * A raw Ktor HttpClient, kept separate from the wrapper in appClientProvider and passed as the
   * second constructor argument.
   */
  private final Provider<HttpClient> storageClientProvider;

  private final Provider<SoarApiConfig> configProvider;

  private SoarApiUploadsRepository_Factory(Provider<SoarApiHttpClient> appClientProvider,
      Provider<HttpClient> storageClientProvider, Provider<SoarApiConfig> configProvider) {
    this.appClientProvider = appClientProvider;
    this.storageClientProvider = storageClientProvider;
    this.configProvider = configProvider;
  }

  @Override
  public SoarApiUploadsRepository get() {
    // The argument order follows the constructor's: app client, storage client, then config.
    return newInstance(appClientProvider.get(), storageClientProvider.get(), configProvider.get());
  }

  public static SoarApiUploadsRepository_Factory create(
      Provider<SoarApiHttpClient> appClientProvider, Provider<HttpClient> storageClientProvider,
      Provider<SoarApiConfig> configProvider) {
    return new SoarApiUploadsRepository_Factory(appClientProvider, storageClientProvider, configProvider);
  }

  public static SoarApiUploadsRepository newInstance(SoarApiHttpClient appClient,
      HttpClient storageClient, SoarApiConfig config) {
    return new SoarApiUploadsRepository(appClient, storageClient, config);
  }
}
