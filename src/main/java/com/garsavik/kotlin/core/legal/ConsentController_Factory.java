/*
 * Builds ConsentController from an AppPreferences and a CoroutineScope. The two providers are held
 * unresolved until get() runs; get() then reads both and passes them to newInstance, which calls
 * the constructor in the same argument order.
 */
package com.garsavik.kotlin.core.legal;

import com.garsavik.kotlin.data.local.AppPreferences;

import dagger.internal.Factory;
import dagger.internal.Provider;

import kotlinx.coroutines.CoroutineScope;

public final class ConsentController_Factory implements Factory<ConsentController> {
  private final Provider<AppPreferences> appPreferencesProvider;

  private final Provider<CoroutineScope> applicationScopeProvider;

  private ConsentController_Factory(Provider<AppPreferences> appPreferencesProvider,
      Provider<CoroutineScope> applicationScopeProvider) {
    this.appPreferencesProvider = appPreferencesProvider;
    this.applicationScopeProvider = applicationScopeProvider;
  }

  @Override
  public ConsentController get() {
    // Every call constructs a fresh controller, so any caching of the instance has to come from
    // how this binding is scoped.
    return newInstance(appPreferencesProvider.get(), applicationScopeProvider.get());
  }

  public static ConsentController_Factory create(Provider<AppPreferences> appPreferencesProvider,
      Provider<CoroutineScope> applicationScopeProvider) {
    return new ConsentController_Factory(appPreferencesProvider, applicationScopeProvider);
  }

  public static ConsentController newInstance(AppPreferences appPreferences,
      CoroutineScope applicationScope) {
    return new ConsentController(appPreferences, applicationScope);
  }
}
