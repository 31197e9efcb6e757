/*
 * Registers LegalIndexViewModel in two Dagger map multibindings keyed by its class: BindsModule
 * maps the key to the view model itself, typed as ViewModel, and KeyModule maps the same key to
 * the constant true.
 */
package com.garsavik.kotlin.feature.legal;

import androidx.lifecycle.ViewModel;

import dagger.Binds;
import dagger.Provides;
import dagger.multibindings.IntoMap;
import dagger.multibindings.LazyClassKey;

public final class LegalIndexViewModel_HiltModules {
  private LegalIndexViewModel_HiltModules() {
  }

  @dagger.Module
  public abstract static class BindsModule {
    private BindsModule() {
    }

    @Binds
    @IntoMap
    @LazyClassKey(LegalIndexViewModel.class)
    public abstract ViewModel binds(LegalIndexViewModel vm);
  }

  @dagger.Module
  public static final class KeyModule {
    private KeyModule() {
    }

    @Provides
    @IntoMap
    @LazyClassKey(LegalIndexViewModel.class)
    public static boolean provide() {
      return true;
    }
  }
}
