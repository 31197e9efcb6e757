/*
 * Builds EntitlementController from a SubscriptionRepository, a current-user Flow<AppUser> and a
 * CoroutineScope. The three providers are captured by create and resolved together on each get().
 * newInstance then passes them to the constructor in the same order: repository, user flow, scope.
 */
package com.garsavik.kotlin.core.purchases;

import com.garsavik.kotlin.domain.model.AppUser;
import com.garsavik.kotlin.domain.service.SubscriptionRepository;

import dagger.internal.Factory;
import dagger.internal.Provider;

import kotlinx.coroutines.CoroutineScope;
import kotlinx.coroutines.flow.Flow;

public final class EntitlementController_Factory implements Factory<EntitlementController> {
  private final Provider<SubscriptionRepository> repositoryProvider;

  /**
   * The user is injected as a Flow, so the controller receives the stream object itself rather
   * than a single AppUser value captured at construction time.
   */
  private final Provider<Flow<AppUser>> currentUserProvider;

  private final Provider<CoroutineScope> applicationScopeProvider;

  private EntitlementController_Factory(Provider<SubscriptionRepository> repositoryProvider,
      Provider<Flow<AppUser>> currentUserProvider,
      Provider<CoroutineScope> applicationScopeProvider) {
    this.repositoryProvider = repositoryProvider;
    this.currentUserProvider = currentUserProvider;
    this.applicationScopeProvider = applicationScopeProvider;
  }

  @Override
  public EntitlementController get() {
    // A new controller is built per call. Whether the repository, flow and scope are shared
    // between calls depends on how their own bindings are scoped.
    return newInstance(repositoryProvider.get(), currentUserProvider.get(), applicationScopeProvider.get());
  }

  public static EntitlementController_Factory create(
      Provider<SubscriptionRepository> repositoryProvider,
      Provider<Flow<AppUser>> currentUserProvider,
      Provider<CoroutineScope> applicationScopeProvider) {
    return new EntitlementController_Factory(repositoryProvider, currentUserProvider, applicationScopeProvider);
  }

  public static EntitlementController newInstance(SubscriptionRepository repository,
      Flow<AppUser> currentUser, CoroutineScope applicationScope) {
    return new EntitlementController(repository, currentUser, applicationScope);
  }
}
