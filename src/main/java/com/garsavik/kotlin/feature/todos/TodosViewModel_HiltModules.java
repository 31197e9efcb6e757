package com.garsavik.kotlin.feature.todos;

import androidx.lifecycle.ViewModel;

import dagger.Binds;
import dagger.Provides;
import dagger.multibindings.IntoMap;
import dagger.multibindings.LazyClassKey;

public final class TodosViewModel_HiltModules {

  private TodosViewModel_HiltModules() {}

  @dagger.Module
  public static final class KeyModule {

    private KeyModule() {}

    @Provides
    @IntoMap
    @LazyClassKey(TodosViewModel.class)
    public static boolean provide() {
      return true;
    }
  }

  @dagger.Module
  public abstract static class BindsModule {

    private BindsModule() {}

    @Binds
    @IntoMap
    @LazyClassKey(TodosViewModel.class)
    public abstract ViewModel binds(TodosViewModel viewModel);
  }
}
