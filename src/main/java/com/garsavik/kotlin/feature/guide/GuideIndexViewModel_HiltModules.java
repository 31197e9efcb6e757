/*
 * Registers GuideIndexViewModel in two Dagger map multibindings keyed by its class: BindsModule
 * maps the key to the view model itself, typed as ViewModel, and KeyModule maps the same key to
 * the constant true.
 */
package com.garsavik.kotlin.feature.guide;

import androidx.lifecycle.ViewModel;

import dagger.Binds;
import dagger.Provides;
import dagger.multibindings.IntoMap;
import dagger.multibindings.LazyClassKey;

public final class GuideIndexViewModel_HiltModules {
  private GuideIndexViewModel_HiltModules() {
  }

  @dagger.Module
  public abstract static class BindsModule {
    private BindsModule() {
    }

    @Binds
    @IntoMap
    @LazyClassKey(GuideIndexViewModel.class)
    public abstract ViewModel binds(GuideIndexViewModel vm);
  }

  @dagger.Module
  public static final class KeyModule {
    private KeyModule() {
    }

    @Provides
    @IntoMap
    @LazyClassKey(GuideIndexViewModel.class)
    public static boolean provide() {
      return true;
    }
  }
}
