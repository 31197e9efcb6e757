/*
 * Makes ForgotPasswordViewModel objects, taking an AuthService from the held provider on each
 * get() call. create() wraps a provider in a factory, and newInstance() builds a view model from a
 * service already at hand.
 */
package com.garsavik.kotlin.feature.auth.forgot;

import com.garsavik.kotlin.domain.service.AuthService;

import dagger.internal.Factory;
import dagger.internal.Provider;

public final class ForgotPasswordViewModel_Factory implements Factory<ForgotPasswordViewModel> {
  private final Provider<AuthService> authServiceProvider;

  private ForgotPasswordViewModel_Factory(Provider<AuthService> authServiceProvider) {
    this.authServiceProvider = authServiceProvider;
  }

  @Override
  public ForgotPasswordViewModel get() {
    return newInstance(authServiceProvider.get());
  }

  public static ForgotPasswordViewModel_Factory create(Provider<AuthService> authServiceProvider) {
    return new ForgotPasswordViewModel_Factory(authServiceProvider);
  }

  public static ForgotPasswordViewModel newInstance(AuthService authService) {
    return new ForgotPasswordViewModel(authService);
  }
}
