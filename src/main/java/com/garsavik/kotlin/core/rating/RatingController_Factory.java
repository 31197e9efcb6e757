/*
 * Builds RatingController objects for dependency injection from a Context and AppPreferences, each
 * supplied by its own provider. get() pulls one value from each provider, context first, and
 * passes them to newInstance, so every call yields a new controller. create is how callers obtain
 * the factory, since its constructor is private.
 */
package com.garsavik.kotlin.core.rating;

import android.content.Context;

import com.garsavik.kotlin.data.local.AppPreferences;

import dagger.internal.Factory;
import dagger.internal.Provider;

public final class RatingController_Factory implements Factory<RatingController> {
  private final Provider<Context> contextProvider;

  private final Provider<AppPreferences> appPreferencesProvider;

  private RatingController_Factory(Provider<Context> contextProvider,
      Provider<AppPreferences> appPreferencesProvider) {
    this.contextProvider = contextProvider;
    this.appPreferencesProvider = appPreferencesProvider;
  }

  @Override
  public RatingController get() {
    return newInstance(contextProvider.get(), appPreferencesProvider.get());
  }

  public static RatingController_Factory create(Provider<Context> contextProvider,
      Provider<AppPreferences> appPreferencesProvider) {
    return new RatingController_Factory(contextProvider, appPreferencesProvider);
  }

  /**
   * Lets callers that already hold both dependencies build a controller without going through
   * providers.
   */
  public static RatingController newInstance(Context context, AppPreferences appPreferences) {
    return new RatingController(context, appPreferences);
  }
}
