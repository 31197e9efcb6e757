package com.garsavik.kotlin.core.backend;

import com.garsavik.kotlin.domain.service.BackendServices;
import com.garsavik.kotlin.domain.service.TodosRepository;

import dagger.internal.Factory;
import dagger.internal.Preconditions;
import dagger.internal.Provider;

public final class BackendModule_ProvideTodosFactory implements Factory<TodosRepository> {
  private final Provider<BackendServices> servicesProvider;

  private BackendModule_ProvideTodosFactory(Provider<BackendServices> servicesProvider) {
    this.servicesProvider = servicesProvider;
  }

  /**
   * Each call resolves BackendServices and the module method again, so this factory keeps no
   * repository of its own.
   */
  @Override
  public TodosRepository get() {
    return provideTodos(servicesProvider.get());
  }

  public static BackendModule_ProvideTodosFactory create(Provider<BackendServices> servicesProvider) {
    return new BackendModule_ProvideTodosFactory(servicesProvider);
  }

  public static TodosRepository provideTodos(BackendServices services) {
    return Preconditions.checkNotNullFromProvides(BackendModule.INSTANCE.provideTodos(services));
  }
}
