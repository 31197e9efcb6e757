/*
 * Registers PremiumGateViewModel in Dagger's ViewModel multibinding maps under a lazily resolved
 * class key.
 */
package com.garsavik.kotlin.core.purchases;

import androidx.lifecycle.ViewModel;

import dagger.Binds;
import dagger.Provides;
import dagger.multibindings.IntoMap;
import dagger.multibindings.LazyClassKey;

public final class PremiumGateViewModel_HiltModules {
  private PremiumGateViewModel_HiltModules() {
  }

  @dagger.Module
  public static abstract class BindsModule {
    private BindsModule() {
    }

    /**
     * Adds the view model to a Map of ViewModel bindings, keyed by its class.
     */
    @Binds
    @IntoMap()
    @LazyClassKey(PremiumGateViewModel.class)
    public abstract ViewModel binds(PremiumGateViewModel vm);
  }

  @dagger.Module
  public static final class KeyModule {
    private KeyModule() {
    }

    /**
     * Puts true under the same class key in a Boolean map, so that key appears there as well.
     */
    @Provides
    @IntoMap()
    @LazyClassKey(PremiumGateViewModel.class)
    public static boolean provide() {
      return true;
    }
  }
}
