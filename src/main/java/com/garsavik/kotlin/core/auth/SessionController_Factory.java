/*
 * Creates SessionController objects from an AuthService and an application CoroutineScope, both
 * fetched through providers. create() only stores the providers and resolves nothing. get()
 * resolves both providers and builds a new controller on every call. The AuthService type matches
 * what BackendModule_ProvideAuthFactory produces.
 */
package com.garsavik.kotlin.core.auth;

import com.garsavik.kotlin.domain.service.AuthService;

import dagger.internal.Factory;
import dagger.internal.Provider;

import kotlinx.coroutines.CoroutineScope;

public final class SessionController_Factory implements Factory<SessionController> {
  private final Provider<AuthService> authServiceProvider;

  private final Provider<CoroutineScope> applicationScopeProvider;

  private SessionController_Factory(Provider<AuthService> authServiceProvider,
      Provider<CoroutineScope> applicationScopeProvider) {
    this.authServiceProvider = authServiceProvider;
    this.applicationScopeProvider = applicationScopeProvider;
  }

  /**
   * authServiceProvider is resolved before applicationScopeProvider because Java evaluates
   * arguments left to right. A failure there means the scope is never requested.
   */
  @Override
  public SessionController get() {
    return newInstance(authServiceProvider.get(), applicationScopeProvider.get());
  }

  public static SessionController_Factory create(Provider<AuthService> authServiceProvider,
      Provider<CoroutineScope> applicationScopeProvider) {
    return new SessionController_Factory(authServiceProvider, applicationScopeProvider);
  }

  public static SessionController newInstance(AuthService authService,
      CoroutineScope applicationScope) {
    return new SessionController(authService, applicationScope);
  }
}
