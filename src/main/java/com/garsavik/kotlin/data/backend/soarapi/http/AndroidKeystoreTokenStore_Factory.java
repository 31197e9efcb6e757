/*
 * Builds AndroidKeystoreTokenStore objects for Dagger from a Context and a SoarApiConfig. create
 * stores a provider for each, get asks both providers for their current values and passes them to
 * newInstance, and newInstance only calls the store's constructor.
 */
package com.garsavik.kotlin.data.backend.soarapi.http;

import android.content.Context;

import com.garsavik.kotlin.core.backend.SoarApiConfig;

import dagger.internal.Factory;
import dagger.internal.Provider;

public final class AndroidKeystoreTokenStore_Factory implements Factory<AndroidKeystoreTokenStore> {
  private final Provider<Context> contextProvider;

  private final Provider<SoarApiConfig> configProvider;

  private AndroidKeystoreTokenStore_Factory(Provider<Context> contextProvider,
      Provider<SoarApiConfig> configProvider) {
    this.contextProvider = contextProvider;
    this.configProvider = configProvider;
  }

  @Override
  public AndroidKeystoreTokenStore get() {
    // The providers are read on each get call, not when the factory is created, so any scoping of
    // those values is left to the providers.
    return newInstance(contextProvider.get(), configProvider.get());
  }

  public static AndroidKeystoreTokenStore_Factory create(Provider<Context> contextProvider,
      Provider<SoarApiConfig> configProvider) {
    return new AndroidKeystoreTokenStore_Factory(contextProvider, configProvider);
  }

  public static AndroidKeystoreTokenStore newInstance(Context context, SoarApiConfig config) {
    return new AndroidKeystoreTokenStore(context, config);
  }
}
