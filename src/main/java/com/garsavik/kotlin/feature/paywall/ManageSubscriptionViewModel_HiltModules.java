/*
 * Adds ManageSubscriptionViewModel to two Dagger map multibindings keyed lazily by its class:
 * KeyModule contributes the constant true, and BindsModule contributes the injected instance as a
 * ViewModel.
 */
package com.garsavik.kotlin.feature.paywall;

import androidx.lifecycle.ViewModel;

import dagger.Binds;
import dagger.Provides;
import dagger.multibindings.IntoMap;
import dagger.multibindings.LazyClassKey;

public final class ManageSubscriptionViewModel_HiltModules {
  /**
   * The private constructor keeps this grouping class from being instantiated.
   */
  private ManageSubscriptionViewModel_HiltModules() {
  }

  @dagger.Module
  public static final class KeyModule {
    private KeyModule() {
    }

    @Provides
    @IntoMap
    @LazyClassKey(ManageSubscriptionViewModel.class)
    public static boolean provide() {
      return true;
    }
  }

  @dagger.Module
  public abstract static class BindsModule {
    private BindsModule() {
    }

    @Binds
    @IntoMap
    @LazyClassKey(ManageSubscriptionViewModel.class)
    public abstract ViewModel binds(ManageSubscriptionViewModel vm);
  }
}
