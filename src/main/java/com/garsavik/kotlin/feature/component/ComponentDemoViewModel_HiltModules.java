/*
 * Declares two Dagger modules contributing map entries keyed by ComponentDemoViewModel's class
 * through LazyClassKey. BindsModule maps the key to the injected ComponentDemoViewModel in a map
 * of ViewModel values, and KeyModule maps the same key to true in a map of Boolean flags, marking
 * the class as present.
 */
package com.garsavik.kotlin.feature.component;

import androidx.lifecycle.ViewModel;

import dagger.Binds;
import dagger.Provides;
import dagger.multibindings.IntoMap;
import dagger.multibindings.LazyClassKey;

public final class ComponentDemoViewModel_HiltModules {
  private ComponentDemoViewModel_HiltModules() {
  }

  @dagger.Module
  public abstract static class BindsModule {
    private BindsModule() {
    }

    @Binds
    @LazyClassKey(ComponentDemoViewModel.class)
    @IntoMap
    public abstract ViewModel binds(ComponentDemoViewModel vm);
  }

  @dagger.Module
  public static final class KeyModule {
    private KeyModule() {
    }

    @Provides
    @LazyClassKey(ComponentDemoViewModel.class)
    @IntoMap
    public static boolean provide() {
      return true;
    }
  }
}
