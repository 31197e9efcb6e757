/*
 * Builds NetworkObserver objects for Dagger. The factory holds two providers, and each get() call
 * pulls a fresh Context and CoroutineScope from them and passes both to newInstance, which calls
 * the constructor. create() is the only way to build the factory, because its constructor is
 * private.
 */
package com.garsavik.kotlin.data.network;

import android.content.Context;

import dagger.internal.Factory;
import dagger.internal.Provider;

import kotlinx.coroutines.CoroutineScope;

public final class NetworkObserver_Factory implements Factory<NetworkObserver> {
  private final Provider<Context> contextProvider;

  private final Provider<CoroutineScope> applicationScopeProvider;

  private NetworkObserver_Factory(Provider<Context> contextProvider,
      Provider<CoroutineScope> applicationScopeProvider) {
    this.contextProvider = contextProvider;
    this.applicationScopeProvider = applicationScopeProvider;
  }

  @Override
  public NetworkObserver get() {
    return newInstance(contextProvider.get(), applicationScopeProvider.get());
  }

  public static NetworkObserver_Factory create(Provider<Context> contextProvider,
      Provider<CoroutineScope> applicationScopeProvider) {
    return new NetworkObserver_Factory(contextProvider, applicationScopeProvider);
  }

  /**
   * Static, so callers that already hold both values can build an observer without any provider.
   */
  public static NetworkObserver newInstance(Context context, CoroutineScope applicationScope) {
    return new NetworkObserver(context, applicationScope);
  }
}
