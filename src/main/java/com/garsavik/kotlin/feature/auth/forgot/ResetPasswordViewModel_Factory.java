/*
 * Makes ResetPasswordViewModel objects from an AuthService and a SavedStateHandle, pulling both
 * from their providers on each get() call and passing them to newInstance. create() is the only
 * way to build the factory, and newInstance() skips the providers when both values are already at
 * hand.
 */
package com.garsavik.kotlin.feature.auth.forgot;

import androidx.lifecycle.SavedStateHandle;

import com.garsavik.kotlin.domain.service.AuthService;

import dagger.internal.Factory;
import dagger.internal.Provider;

public final class ResetPasswordViewModel_Factory implements Factory<ResetPasswordViewModel> {
  private final Provider<AuthService> authServiceProvider;

  /**
   * The handle is read on each call, so every view model gets whatever SavedStateHandle the
   * provider returns at that moment.
   */
  private final Provider<SavedStateHandle> savedStateHandleProvider;

  private ResetPasswordViewModel_Factory(Provider<AuthService> authServiceProvider,
      Provider<SavedStateHandle> savedStateHandleProvider) {
    this.authServiceProvider = authServiceProvider;
    this.savedStateHandleProvider = savedStateHandleProvider;
  }

  @Override
  public ResetPasswordViewModel get() {
    return newInstance(authServiceProvider.get(), savedStateHandleProvider.get());
  }

  public static ResetPasswordViewModel_Factory create(Provider<AuthService> authServiceProvider,
      Provider<SavedStateHandle> savedStateHandleProvider) {
    return new ResetPasswordViewModel_Factory(authServiceProvider, savedStateHandleProvider);
  }

  public static ResetPasswordViewModel newInstance(AuthService authService,
      SavedStateHandle savedStateHandle) {
    return new ResetPasswordViewModel(authService, savedStateHandle);
  }
}
