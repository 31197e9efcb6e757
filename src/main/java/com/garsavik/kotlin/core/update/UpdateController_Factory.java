/*
 * Builds UpdateController objects from a Context, AppPreferences and an application
 * CoroutineScope. get() queries the three providers and passes the results to newInstance, so each
 * call constructs a fresh controller. The factory keeps only the providers and is obtained through
 * create, because its constructor is private.
 */
package com.garsavik.kotlin.core.update;

import android.content.Context;

import com.garsavik.kotlin.data.local.AppPreferences;

import dagger.internal.Factory;
import dagger.internal.Provider;

import kotlinx.coroutines.CoroutineScope;

public final class UpdateController_Factory implements Factory<UpdateController> {
  private final Provider<Context> contextProvider;

  private final Provider<AppPreferences> appPreferencesProvider;

  private final Provider<CoroutineScope> applicationScopeProvider;

  private UpdateController_Factory(Provider<Context> contextProvider,
      Provider<AppPreferences> appPreferencesProvider,
      Provider<CoroutineScope> applicationScopeProvider) {
    this.contextProvider = contextProvider;
    this.appPreferencesProvider = appPreferencesProvider;
    this.applicationScopeProvider = applicationScopeProvider;
  }

  @Override
  public UpdateController get() {
    // Java evaluates these arguments left to right, so the context provider runs before the
    // preferences provider, which runs before the scope provider. Any reordering of newInstance's
    // parameters has to be matched here.
    return newInstance(contextProvider.get(), appPreferencesProvider.get(), applicationScopeProvider.get());
  }

  public static UpdateController_Factory create(Provider<Context> contextProvider,
      Provider<AppPreferences> appPreferencesProvider,
      Provider<CoroutineScope> applicationScopeProvider) {
    return new UpdateController_Factory(contextProvider, appPreferencesProvider, applicationScopeProvider);
  }

  public static UpdateController newInstance(Context context, AppPreferences appPreferences,
      CoroutineScope applicationScope) {
    return new UpdateController(context, appPreferences, applicationScope);
  }
}
