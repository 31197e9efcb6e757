package com.garsavik.kotlin.feature.todos;

import com.garsavik.kotlin.core.auth.SessionController;
import com.garsavik.kotlin.domain.service.TodosRepository;

import dagger.internal.Factory;
import dagger.internal.Provider;

public final class TodosViewModel_Factory implements Factory<TodosViewModel> {
  private final Provider<SessionController> sessionControllerProvider;

  private final Provider<TodosRepository> todosRepositoryProvider;

  private TodosViewModel_Factory(Provider<SessionController> sessionControllerProvider,
      Provider<TodosRepository> todosRepositoryProvider) {
    this.sessionControllerProvider = sessionControllerProvider;
    this.todosRepositoryProvider = todosRepositoryProvider;
  }

  @Override
  public TodosViewModel get() {
    // Providers are read in the constructor's parameter order, session first and then repository.
    return newInstance(sessionControllerProvider.get(), todosRepositoryProvider.get());
  }

  public static TodosViewModel_Factory create(
      Provider<SessionController> sessionControllerProvider,
      Provider<TodosRepository> todosRepositoryProvider) {
    return new TodosViewModel_Factory(sessionControllerProvider, todosRepositoryProvider);
  }

  public static TodosViewModel newInstance(SessionController sessionController,
      TodosRepository todosRepository) {
    return new TodosViewModel(sessionController, todosRepository);
  }
}
