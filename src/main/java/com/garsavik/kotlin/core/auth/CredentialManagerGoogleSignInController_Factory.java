/*
 * Supplies CredentialManagerGoogleSignInController objects to Dagger, each built from a Context
 * taken from the one provider this factory holds.
 */
package com.garsavik.kotlin.core.auth;

import android.content.Context;

import dagger.internal.Factory;
import dagger.internal.Provider;

public final class CredentialManagerGoogleSignInController_Factory implements Factory<CredentialManagerGoogleSignInController> {
  private final Provider<Context> contextProvider;

  private CredentialManagerGoogleSignInController_Factory(Provider<Context> contextProvider) {
    this.contextProvider = contextProvider;
  }

  /**
   * Asks the context provider again on each call and constructs a fresh controller, so two calls
   * give two separate objects.
   */
  @Override
  public CredentialManagerGoogleSignInController get() {
    return newInstance(contextProvider.get());
  }

  public static CredentialManagerGoogleSignInController_Factory create(
      Provider<Context> contextProvider) {
    return new CredentialManagerGoogleSignInController_Factory(contextProvider);
  }

  public static CredentialManagerGoogleSignInController newInstance(Context context) {
    return new CredentialManagerGoogleSignInController(context);
  }
}
