/*
 * Builds AuthShowcaseViewModel instances for Dagger: create wraps a SessionController provider,
 * and each get pulls one from it and hands it to newInstance, the plain constructor call.
 */
package com.garsavik.kotlin.feature.showcase;

import com.garsavik.kotlin.core.auth.SessionController;

import dagger.internal.Factory;
import dagger.internal.Provider;

public final class AuthShowcaseViewModel_Factory implements Factory<AuthShowcaseViewModel> {
  private final Provider<SessionController> sessionControllerProvider;

  private AuthShowcaseViewModel_Factory(Provider<SessionController> sessionControllerProvider) {
    this.sessionControllerProvider = sessionControllerProvider;
  }

  @Override
  public AuthShowcaseViewModel get() {
    // Each call asks the provider anew, so whether view models share a SessionController depends
    // on the provider's scope.
    return newInstance(sessionControllerProvider.get());
  }

  public static AuthShowcaseViewModel_Factory create(
      Provider<SessionController> sessionControllerProvider) {
    return new AuthShowcaseViewModel_Factory(sessionControllerProvider);
  }

  public static AuthShowcaseViewModel newInstance(SessionController sessionController) {
    return new AuthShowcaseViewModel(sessionController);
  }
}
