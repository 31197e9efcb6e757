/*
 * Builds BiometricController objects for Dagger. The factory keeps three providers and, each time
 * get() is called, pulls a Context, an AppPreferences and a CoroutineScope from them and passes
 * them to newInstance, which calls the constructor. create only stores the providers, so no
 * dependency is requested until get() runs. Code that already holds resolved values can call
 * newInstance directly.
 */
package com.garsavik.kotlin.core.biometric;

import android.content.Context;

import com.garsavik.kotlin.data.local.AppPreferences;

import dagger.internal.Factory;
import dagger.internal.Provider;

import kotlinx.coroutines.CoroutineScope;

public final class BiometricController_Factory implements Factory<BiometricController> {
  private final Provider<Context> contextProvider;

  private final Provider<AppPreferences> appPreferencesProvider;

  private final Provider<CoroutineScope> applicationScopeProvider;

  private BiometricController_Factory(Provider<Context> contextProvider,
      Provider<AppPreferences> appPreferencesProvider,
      Provider<CoroutineScope> applicationScopeProvider) {
    this.contextProvider = contextProvider;
    this.appPreferencesProvider = appPreferencesProvider;
    this.applicationScopeProvider = applicationScopeProvider;
  }

  @Override
  public BiometricController get() {
    // The providers are read in constructor-parameter order on every call. Whether the same
    // instance comes back each time depends on how each provider is scoped, not on this factory.
    return newInstance(contextProvider.get(), appPreferencesProvider.get(), applicationScopeProvider.get());
  }

  public static BiometricController_Factory create(Provider<Context> contextProvider,
      Provider<AppPreferences> appPreferencesProvider,
      Provider<CoroutineScope> applicationScopeProvider) {
    return new BiometricController_Factory(contextProvider, appPreferencesProvider, applicationScopeProvider);
  }

  public static BiometricController newInstance(Context context, AppPreferences appPreferences,
      CoroutineScope applicationScope) {
    return new BiometricController(context, appPreferences, applicationScope);
  }
}
