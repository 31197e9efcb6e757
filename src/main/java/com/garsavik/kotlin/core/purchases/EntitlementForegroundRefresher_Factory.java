/*
 * Supplies EntitlementForegroundRefresher, which is built from an EntitlementController and a
 * CoroutineScope. create keeps both providers unresolved. Each get() reads them and forwards the
 * results to newInstance, which calls the constructor with the controller first.
 */
package com.garsavik.kotlin.core.purchases;

import dagger.internal.Factory;
import dagger.internal.Provider;

import kotlinx.coroutines.CoroutineScope;

public final class EntitlementForegroundRefresher_Factory implements Factory<EntitlementForegroundRefresher> {
  private final Provider<EntitlementController> entitlementControllerProvider;

  private final Provider<CoroutineScope> applicationScopeProvider;

  private EntitlementForegroundRefresher_Factory(
      Provider<EntitlementController> entitlementControllerProvider,
      Provider<CoroutineScope> applicationScopeProvider) {
    this.entitlementControllerProvider = entitlementControllerProvider;
    this.applicationScopeProvider = applicationScopeProvider;
  }

  @Override
  public EntitlementForegroundRefresher get() {
    // The EntitlementController comes from its own provider at this moment. Whether the refresher
    // shares a controller with other consumers depends on how that binding is scoped.
    return newInstance(entitlementControllerProvider.get(), applicationScopeProvider.get());
  }

  public static EntitlementForegroundRefresher_Factory create(
      Provider<EntitlementController> entitlementControllerProvider,
      Provider<CoroutineScope> applicationScopeProvider) {
    return new EntitlementForegroundRefresher_Factory(entitlementControllerProvider, applicationScopeProvider);
  }

  public static EntitlementForegroundRefresher newInstance(
      EntitlementController entitlementController, CoroutineScope applicationScope) {
    return new EntitlementForegroundRefresher(entitlementController, applicationScope);
  }
}
