/*
 * Creates OnboardingController objects from an AppPreferences and a CoroutineScope. The factory
 * stores providers for both at create time and resolves them only when get() is invoked. Those
 * values are then passed to newInstance, which callers holding resolved values can also use
 * directly.
 */
package com.garsavik.kotlin.core.onboarding;

import com.garsavik.kotlin.data.local.AppPreferences;

import dagger.internal.Factory;
import dagger.internal.Provider;

import kotlinx.coroutines.CoroutineScope;

public final class OnboardingController_Factory implements Factory<OnboardingController> {
  private final Provider<AppPreferences> appPreferencesProvider;

  private final Provider<CoroutineScope> applicationScopeProvider;

  private OnboardingController_Factory(Provider<AppPreferences> appPreferencesProvider,
      Provider<CoroutineScope> applicationScopeProvider) {
    this.appPreferencesProvider = appPreferencesProvider;
    this.applicationScopeProvider = applicationScopeProvider;
  }

  @Override
  public OnboardingController get() {
    // No instance is cached here; each get() builds a separate controller from whatever the
    // providers return.
    return newInstance(appPreferencesProvider.get(), applicationScopeProvider.get());
  }

  public static OnboardingController_Factory create(
      Provider<AppPreferences> appPreferencesProvider,
      Provider<CoroutineScope> applicationScopeProvider) {
    return new OnboardingController_Factory(appPreferencesProvider, applicationScopeProvider);
  }

  public static OnboardingController newInstance(AppPreferences appPreferences,
      CoroutineScope applicationScope) {
    return new OnboardingController(appPreferences, applicationScope);
  }
}
