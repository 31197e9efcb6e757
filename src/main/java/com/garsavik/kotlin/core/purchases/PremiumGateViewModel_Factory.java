/*
 * Builds PremiumGateViewModel around a single EntitlementController. The controller is taken from
 * the stored provider each time get() is called, and a new view model is created per call.
 */
package com.garsavik.kotlin.core.purchases;

import dagger.internal.Factory;
import dagger.internal.Provider;

public final class PremiumGateViewModel_Factory implements Factory<PremiumGateViewModel> {
  private final Provider<EntitlementController> controllerProvider;

  private PremiumGateViewModel_Factory(Provider<EntitlementController> controllerProvider) {
    this.controllerProvider = controllerProvider;
  }

  @Override
  public PremiumGateViewModel get() {
    return newInstance(controllerProvider.get());
  }

  public static PremiumGateViewModel_Factory create(
      Provider<EntitlementController> controllerProvider) {
    return new PremiumGateViewModel_Factory(controllerProvider);
  }

  public static PremiumGateViewModel newInstance(EntitlementController controller) {
    // Code that already holds a controller can use this to skip the provider.
    return new PremiumGateViewModel(controller);
  }
}
