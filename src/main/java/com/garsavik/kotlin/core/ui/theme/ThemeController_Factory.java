/*
 * Builds ThemeController objects from AppPreferences and an application CoroutineScope, each read
 * from its own provider. get() asks both providers on every call, preferences first, then hands
 * them to newInstance, which constructs a new controller. create is the only way to obtain the
 * factory because its constructor is private.
 */
package com.garsavik.kotlin.core.ui.theme;

import com.garsavik.kotlin.data.local.AppPreferences;

import dagger.internal.Factory;
import dagger.internal.Provider;

import kotlinx.coroutines.CoroutineScope;

public final class ThemeController_Factory implements Factory<ThemeController> {
  private final Provider<AppPreferences> appPreferencesProvider;

  /**
   * Supplies the controller's second constructor argument; the scope is resolved on each get()
   * call and never stored here.
   */
  private final Provider<CoroutineScope> applicationScopeProvider;

  private ThemeController_Factory(Provider<AppPreferences> appPreferencesProvider,
      Provider<CoroutineScope> applicationScopeProvider) {
    this.appPreferencesProvider = appPreferencesProvider;
    this.applicationScopeProvider = applicationScopeProvider;
  }

  @Override
  public ThemeController get() {
    return newInstance(appPreferencesProvider.get(), applicationScopeProvider.get());
  }

  public static ThemeController_Factory create(
      Provider<AppPreferences> appPreferencesProvider,
      Provider<CoroutineScope> applicationScopeProvider) {
    return new ThemeController_Factory(appPreferencesProvider, applicationScopeProvider);
  }

  public static ThemeController newInstance(AppPreferences appPreferences,
      CoroutineScope applicationScope) {
    return new ThemeController(appPreferences, applicationScope);
  }
}
