/*
 * Creates PaywallViewModel from purchases, entitlement and analytics providers. create() only
 * stores the providers. get() resolves all three at call time and forwards them to newInstance,
 * which invokes the constructor, so every get() returns a separate PaywallViewModel.
 */
package com.garsavik.kotlin.feature.paywall;

import com.garsavik.kotlin.core.analytics.AnalyticsController;
import com.garsavik.kotlin.core.purchases.EntitlementController;
import com.garsavik.kotlin.core.purchases.PurchasesController;

import dagger.internal.Factory;
import dagger.internal.Provider;

public final class PaywallViewModel_Factory implements Factory<PaywallViewModel> {
  private final Provider<PurchasesController> controllerProvider;

  private final Provider<EntitlementController> entitlementControllerProvider;

  private final Provider<AnalyticsController> analyticsControllerProvider;

  private PaywallViewModel_Factory(Provider<PurchasesController> controllerProvider,
      Provider<EntitlementController> entitlementControllerProvider,
      Provider<AnalyticsController> analyticsControllerProvider) {
    this.controllerProvider = controllerProvider;
    this.entitlementControllerProvider = entitlementControllerProvider;
    this.analyticsControllerProvider = analyticsControllerProvider;
  }

  @Override
  public PaywallViewModel get() {
    // The providers are resolved in the same order as the constructor parameters; if a provider's
    // get() throws, no view model is built.
    return newInstance(controllerProvider.get(), entitlementControllerProvider.get(), analyticsControllerProvider.get());
  }

  public static PaywallViewModel_Factory create(Provider<PurchasesController> controllerProvider,
      Provider<EntitlementController> entitlementControllerProvider,
      Provider<AnalyticsController> analyticsControllerProvider) {
    return new PaywallViewModel_Factory(controllerProvider, entitlementControllerProvider, analyticsControllerProvider);
  }

  /**
   * newInstance needs no providers, which allows construction with instances the caller already
   * has; the parameter order must match PaywallViewModel's constructor.
   */
  public static PaywallViewModel newInstance(PurchasesController controller,
      EntitlementController entitlementController, AnalyticsController analytics) {
    return new PaywallViewModel(controller, entitlementController, analytics);
  }
}
