/*
 * Registers UploadViewModel in two class-keyed multibinding maps: KeyModule puts the constant true
 * under the UploadViewModel key, and BindsModule puts the injected UploadViewModel itself, upcast
 * to ViewModel, under that same key.
 */
package com.garsavik.kotlin.feature.upload;

import androidx.lifecycle.ViewModel;

import dagger.Binds;
import dagger.Provides;
import dagger.multibindings.IntoMap;
import dagger.multibindings.LazyClassKey;

public final class UploadViewModel_HiltModules {

  private UploadViewModel_HiltModules() {}

  @dagger.Module
  public static final class KeyModule {

    private KeyModule() {}

    @Provides
    @IntoMap
    @LazyClassKey(UploadViewModel.class)
    public static boolean provide() {
      return true;
    }
  }

  @dagger.Module
  public abstract static class BindsModule {

    private BindsModule() {}

    @Binds
    @IntoMap
    @LazyClassKey(UploadViewModel.class)
    public abstract ViewModel binds(UploadViewModel viewModel);
  }
}
