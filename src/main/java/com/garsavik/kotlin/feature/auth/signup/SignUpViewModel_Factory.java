/*
 * Creates SignUpViewModel instances for Dagger, which needs an AuthService and a
 * GoogleSignInController. One Provider per dependency is stored at construction, and get()
 * resolves both on every call before passing them to newInstance, where the constructor actually
 * runs. The private constructor means the factory is only built through create.
 */
package com.garsavik.kotlin.feature.auth.signup;

import com.garsavik.kotlin.core.auth.GoogleSignInController;
import com.garsavik.kotlin.domain.service.AuthService;

import dagger.internal.Factory;
import dagger.internal.Provider;

public final class SignUpViewModel_Factory implements Factory<SignUpViewModel> {
  private final Provider<AuthService> authServiceProvider;

  private final Provider<GoogleSignInController> googleSignInControllerProvider;

  private SignUpViewModel_Factory(Provider<AuthService> authServiceProvider,
      Provider<GoogleSignInController> googleSignInControllerProvider) {
    this.authServiceProvider = authServiceProvider;
    this.googleSignInControllerProvider = googleSignInControllerProvider;
  }

  @Override
  public SignUpViewModel get() {
    // The providers are resolved on each call rather than cached here, so any sharing of the
    // service or controller comes from how those providers are scoped.
    return newInstance(authServiceProvider.get(), googleSignInControllerProvider.get());
  }

  public static SignUpViewModel_Factory create(Provider<AuthService> authServiceProvider,
      Provider<GoogleSignInController> googleSignInControllerProvider) {
    return new SignUpViewModel_Factory(authServiceProvider, googleSignInControllerProvider);
  }

  public static SignUpViewModel newInstance(AuthService authService,
      GoogleSignInController googleSignInController) {
    return new SignUpViewModel(authService, googleSignInController);
  }
}
