/*
 * Builds LoginViewModel instances for Dagger from two dependencies, an AuthService and a
 * GoogleSignInController. The factory keeps one Provider for each, and every get() call pulls a
 * value from both and hands them to newInstance, which runs the constructor. Callers obtain the
 * factory through create, because the constructor is private.
 */
package com.garsavik.kotlin.feature.auth.login;

import com.garsavik.kotlin.core.auth.GoogleSignInController;
import com.garsavik.kotlin.domain.service.AuthService;

import dagger.internal.Factory;
import dagger.internal.Provider;

public final class LoginViewModel_Factory implements Factory<LoginViewModel> {
  private final Provider<AuthService> authServiceProvider;

  private final Provider<GoogleSignInController> googleSignInControllerProvider;

  private LoginViewModel_Factory(Provider<AuthService> authServiceProvider,
      Provider<GoogleSignInController> googleSignInControllerProvider) {
    this.authServiceProvider = authServiceProvider;
    this.googleSignInControllerProvider = googleSignInControllerProvider;
  }

  @Override
  public LoginViewModel get() {
    // Both providers are asked again on each call, so whether the service and controller are
    // shared across view models depends on how those providers are scoped.
    return newInstance(authServiceProvider.get(), googleSignInControllerProvider.get());
  }

  public static LoginViewModel_Factory create(Provider<AuthService> authServiceProvider,
      Provider<GoogleSignInController> googleSignInControllerProvider) {
    return new LoginViewModel_Factory(authServiceProvider, googleSignInControllerProvider);
  }

  public static LoginViewModel newInstance(AuthService authService,
      GoogleSignInController googleSignInController) {
    return new LoginViewModel(authService, googleSignInController);
  }
}
