/*
 * Supplies LocaleController to Dagger, built from the same two inputs as the other
 * preference-backed controllers: an AppPreferences and an application CoroutineScope. create only
 * captures the providers. Each get() resolves them and calls the constructor through newInstance.
 */
package com.garsavik.kotlin.core.locale;

import com.garsavik.kotlin.data.local.AppPreferences;

import dagger.internal.Factory;
import dagger.internal.Provider;

import kotlinx.coroutines.CoroutineScope;

public final class LocaleController_Factory implements Factory<LocaleController> {
  private final Provider<AppPreferences> appPreferencesProvider;

  private final Provider<CoroutineScope> applicationScopeProvider;

  private LocaleController_Factory(Provider<AppPreferences> appPreferencesProvider,
      Provider<CoroutineScope> applicationScopeProvider) {
    this.appPreferencesProvider = appPreferencesProvider;
    this.applicationScopeProvider = applicationScopeProvider;
  }

  @Override
  public LocaleController get() {
    // The preferences are resolved before the scope, matching the constructor's parameter order. A
    // new controller results from each call.
    return newInstance(appPreferencesProvider.get(), applicationScopeProvider.get());
  }

  public static LocaleController_Factory create(Provider<AppPreferences> appPreferencesProvider,
      Provider<CoroutineScope> applicationScopeProvider) {
    return new LocaleController_Factory(appPreferencesProvider, applicationScopeProvider);
  }

  public static LocaleController newInstance(AppPreferences appPreferences,
      CoroutineScope applicationScope) {
    return new LocaleController(appPreferences, applicationScope);
  }
}
