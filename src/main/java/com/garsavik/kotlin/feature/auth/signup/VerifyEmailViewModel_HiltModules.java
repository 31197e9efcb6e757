/*
 * Declares two Dagger modules that add map entries keyed by VerifyEmailViewModel's class through
 * LazyClassKey. BindsModule places the injected VerifyEmailViewModel into a map of ViewModel
 * values, and KeyModule places true into a map of Boolean flags under the same key, recording that
 * the class is available.
 */
package com.garsavik.kotlin.feature.auth.signup;

import androidx.lifecycle.ViewModel;

import dagger.Binds;
import dagger.Provides;
import dagger.multibindings.IntoMap;
import dagger.multibindings.LazyClassKey;

public final class VerifyEmailViewModel_HiltModules {
  private VerifyEmailViewModel_HiltModules() {
  }

  @dagger.Module
  public abstract static class BindsModule {
    private BindsModule() {
    }

    @Binds
    @IntoMap
    @LazyClassKey(VerifyEmailViewModel.class)
    public abstract ViewModel binds(VerifyEmailViewModel vm);
  }

  @dagger.Module
  public static final class KeyModule {
    private KeyModule() {
    }

    @Provides
    @IntoMap
    @LazyClassKey(VerifyEmailViewModel.class)
    public static boolean provide() {
      return true;
    }
  }
}
