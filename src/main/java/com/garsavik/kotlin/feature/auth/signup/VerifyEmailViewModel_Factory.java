/*
 * Creates VerifyEmailViewModel instances for Dagger from an AuthService and a SavedStateHandle.
 * The factory stores one Provider for each, and each get() call takes a value from both and
 * forwards them to newInstance, which invokes the constructor. Because the constructor is private,
 * create is the only way to obtain a factory.
 */
package com.garsavik.kotlin.feature.auth.signup;

import androidx.lifecycle.SavedStateHandle;

import com.garsavik.kotlin.domain.service.AuthService;

import dagger.internal.Factory;
import dagger.internal.Provider;

public final class VerifyEmailViewModel_Factory implements Factory<VerifyEmailViewModel> {
  private final Provider<AuthService> authServiceProvider;

  private final Provider<SavedStateHandle> savedStateHandleProvider;

  private VerifyEmailViewModel_Factory(Provider<AuthService> authServiceProvider,
      Provider<SavedStateHandle> savedStateHandleProvider) {
    this.authServiceProvider = authServiceProvider;
    this.savedStateHandleProvider = savedStateHandleProvider;
  }

  @Override
  public VerifyEmailViewModel get() {
    // The SavedStateHandle is fetched from its provider on every call, so each new view model
    // receives whatever handle that provider supplies at that moment.
    return newInstance(authServiceProvider.get(), savedStateHandleProvider.get());
  }

  public static VerifyEmailViewModel_Factory create(Provider<AuthService> authServiceProvider,
      Provider<SavedStateHandle> savedStateHandleProvider) {
    return new VerifyEmailViewModel_Factory(authServiceProvider, savedStateHandleProvider);
  }

  public static VerifyEmailViewModel newInstance(AuthService authService,
      SavedStateHandle savedStateHandle) {
    return new VerifyEmailViewModel(authService, savedStateHandle);
  }
}
