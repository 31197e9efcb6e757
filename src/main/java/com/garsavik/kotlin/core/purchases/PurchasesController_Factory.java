/*
 * Builds PurchasesController from four dependencies: a Context, an application CoroutineScope, a
 * SessionController and an EntitlementController. create stores a provider for each without
 * resolving it. Every get() then reads all four in constructor order and passes them to
 * newInstance, which calls the constructor. Code that already holds resolved values can call
 * newInstance directly.
 */
package com.garsavik.kotlin.core.purchases;

import android.content.Context;

import com.garsavik.kotlin.core.auth.SessionController;

import dagger.internal.Factory;
import dagger.internal.Provider;

import kotlinx.coroutines.CoroutineScope;

public final class PurchasesController_Factory implements Factory<PurchasesController> {
  private final Provider<Context> contextProvider;

  private final Provider<CoroutineScope> applicationScopeProvider;

  private final Provider<SessionController> sessionControllerProvider;

  /**
   * This provider is separate from the one held by EntitlementForegroundRefresher_Factory and
   * PremiumGateViewModel_Factory. Those consumers receive the same controller only if the binding
   * behind these providers is scoped.
   */
  private final Provider<EntitlementController> entitlementControllerProvider;

  private PurchasesController_Factory(Provider<Context> contextProvider,
      Provider<CoroutineScope> applicationScopeProvider,
      Provider<SessionController> sessionControllerProvider,
      Provider<EntitlementController> entitlementControllerProvider) {
    this.contextProvider = contextProvider;
    this.applicationScopeProvider = applicationScopeProvider;
    this.sessionControllerProvider = sessionControllerProvider;
    this.entitlementControllerProvider = entitlementControllerProvider;
  }

  @Override
  public PurchasesController get() {
    // The order here must match newInstance and the constructor: context, scope, session,
    // entitlements. Swapping the two controller arguments would not compile, because their types
    // differ.
    return newInstance(contextProvider.get(), applicationScopeProvider.get(), sessionControllerProvider.get(), entitlementControllerProvider.get());
  }

  public static PurchasesController_Factory create(Provider<Context> contextProvider,
      Provider<CoroutineScope> applicationScopeProvider,
      Provider<SessionController> sessionControllerProvider,
      Provider<EntitlementController> entitlementControllerProvider) {
    return new PurchasesController_Factory(contextProvider, applicationScopeProvider, sessionControllerProvider, entitlementControllerProvider);
  }

  /**
   * A new PurchasesController is returned on each call; nothing is cached in this class.
   */
  public static PurchasesController newInstance(Context context, CoroutineScope applicationScope,
      SessionController sessionController, EntitlementController entitlementController) {
    return new PurchasesController(context, applicationScope, sessionController, entitlementController);
  }
}
