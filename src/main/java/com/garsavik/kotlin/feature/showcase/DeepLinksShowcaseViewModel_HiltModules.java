/*
 * Puts DeepLinksShowcaseViewModel into two Dagger maps under the same lazy class key: a ViewModel
 * map and a Boolean map.
 */
package com.garsavik.kotlin.feature.showcase;

import androidx.lifecycle.ViewModel;

import dagger.Binds;
import dagger.Provides;
import dagger.multibindings.IntoMap;
import dagger.multibindings.LazyClassKey;

public final class DeepLinksShowcaseViewModel_HiltModules {
  private DeepLinksShowcaseViewModel_HiltModules() {
  }

  @dagger.Module
  public abstract static class BindsModule {
    private BindsModule() {
    }

    /**
     * Binds makes the injected view model the map value directly, so no method body is written.
     */
    @Binds
    @IntoMap
    @LazyClassKey(DeepLinksShowcaseViewModel.class)
    public abstract ViewModel binds(DeepLinksShowcaseViewModel vm);
  }

  @dagger.Module
  public static final class KeyModule {
    private KeyModule() {
    }

    /**
     * Constant value; the entry's use lies only in its key being present.
     */
    @Provides
    @IntoMap
    @LazyClassKey(DeepLinksShowcaseViewModel.class)
    public static boolean provide() {
      return true;
    }
  }
}
