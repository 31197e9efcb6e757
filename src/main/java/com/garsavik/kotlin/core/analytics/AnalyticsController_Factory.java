/*
 * Builds AnalyticsController instances for Dagger by taking a Context, a SessionController and an
 * application CoroutineScope from three providers and passing them to the constructor. get()
 * resolves all three providers on every call and returns a new controller each time. The factory
 * holds no instance of its own, so it caches nothing between calls.
 */
package com.garsavik.kotlin.core.analytics;

import android.content.Context;

import com.garsavik.kotlin.core.auth.SessionController;

import dagger.internal.Factory;
import dagger.internal.Provider;

import kotlinx.coroutines.CoroutineScope;

public final class AnalyticsController_Factory implements Factory<AnalyticsController> {
  private final Provider<Context> contextProvider;

  private final Provider<SessionController> sessionControllerProvider;

  private final Provider<CoroutineScope> applicationScopeProvider;

  private AnalyticsController_Factory(Provider<Context> contextProvider,
      Provider<SessionController> sessionControllerProvider,
      Provider<CoroutineScope> applicationScopeProvider) {
    this.contextProvider = contextProvider;
    this.sessionControllerProvider = sessionControllerProvider;
    this.applicationScopeProvider = applicationScopeProvider;
  }

  /**
   * Java evaluates the arguments left to right, so the context provider is asked first. If any
   * provider throws, the method exits before the controller is constructed.
   */
  @Override
  public AnalyticsController get() {
    return newInstance(contextProvider.get(), sessionControllerProvider.get(), applicationScopeProvider.get());
  }

  public static AnalyticsController_Factory create(Provider<Context> contextProvider,
      Provider<SessionController> sessionControllerProvider,
      Provider<CoroutineScope> applicationScopeProvider) {
    return new AnalyticsController_Factory(contextProvider, sessionControllerProvider, applicationScopeProvider);
  }

  /**
   * Static path for callers that already hold all three dependencies, so they can build a
   * controller without going through the providers.
   */
  public static AnalyticsController newInstance(Context context, SessionController sessionController,
      CoroutineScope applicationScope) {
    return new AnalyticsController(context, sessionController, applicationScope);
  }
}
