/*
 * Builds SentryReporter objects for Dagger from a Context, a SessionController and a
 * CoroutineScope. create stores the three providers without resolving them. Each get() then reads
 * all three and forwards them to newInstance, which calls the constructor. Code outside the
 * dependency graph can call newInstance with values it already holds.
 */
package com.garsavik.kotlin.core.error;

import android.content.Context;

import com.garsavik.kotlin.core.auth.SessionController;

import dagger.internal.Factory;
import dagger.internal.Provider;

import kotlinx.coroutines.CoroutineScope;

public final class SentryReporter_Factory implements Factory<SentryReporter> {
  private final Provider<Context> contextProvider;

  private final Provider<SessionController> sessionControllerProvider;

  private final Provider<CoroutineScope> applicationScopeProvider;

  private SentryReporter_Factory(Provider<Context> contextProvider,
      Provider<SessionController> sessionControllerProvider,
      Provider<CoroutineScope> applicationScopeProvider) {
    this.contextProvider = contextProvider;
    this.sessionControllerProvider = sessionControllerProvider;
    this.applicationScopeProvider = applicationScopeProvider;
  }

  @Override
  public SentryReporter get() {
    // A new reporter is built on each call. Sharing one instance has to come from how this binding
    // is scoped, not from the factory.
    return newInstance(contextProvider.get(), sessionControllerProvider.get(), applicationScopeProvider.get());
  }

  public static SentryReporter_Factory create(Provider<Context> contextProvider,
      Provider<SessionController> sessionControllerProvider,
      Provider<CoroutineScope> applicationScopeProvider) {
    return new SentryReporter_Factory(contextProvider, sessionControllerProvider, applicationScopeProvider);
  }

  public static SentryReporter newInstance(Context context, SessionController sessionController,
      CoroutineScope applicationScope) {
    return new SentryReporter(context, sessionController, applicationScope);
  }
}
