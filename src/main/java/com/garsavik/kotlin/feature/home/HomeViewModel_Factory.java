/*
 * Builds HomeViewModel instances for Dagger: get() fetches a PurchasesController and an
 * EntitlementController from the two stored providers and hands both to newInstance, which calls
 * the constructor.
 */
package com.garsavik.kotlin.feature.home;

import com.garsavik.kotlin.core.purchases.EntitlementController;
import com.garsavik.kotlin.core.purchases.PurchasesController;

import dagger.internal.Factory;
import dagger.internal.Provider;

@SuppressWarnings({
    "unchecked",
    "rawtypes",
    "KotlinInternal",
    "KotlinInternalInJava"
})
public final class HomeViewModel_Factory implements Factory<HomeViewModel> {
  private final Provider<PurchasesController> purchasesControllerProvider;

  private final Provider<EntitlementController> entitlementControllerProvider;

  // Private, so instances come only from create(); the providers are stored as they are and not
  // resolved until get().
  private HomeViewModel_Factory(Provider<PurchasesController> purchasesControllerProvider,
      Provider<EntitlementController> entitlementControllerProvider) {
    this.purchasesControllerProvider = purchasesControllerProvider;
    this.entitlementControllerProvider = entitlementControllerProvider;
  }

  @Override
  public HomeViewModel get() {
    // Java evaluates arguments left to right, so the purchases provider is queried before the
    // entitlement one; each call yields a new HomeViewModel.
    return newInstance(purchasesControllerProvider.get(), entitlementControllerProvider.get());
  }

  public static HomeViewModel_Factory create(
      Provider<PurchasesController> purchasesControllerProvider,
      Provider<EntitlementController> entitlementControllerProvider) {
    return new HomeViewModel_Factory(purchasesControllerProvider, entitlementControllerProvider);
  }

  // Skips the providers and constructs directly from ready instances, with purchases first and
  // entitlement second, the constructor's order.
  public static HomeViewModel newInstance(PurchasesController purchasesController,
      EntitlementController entitlementController) {
    return new HomeViewModel(purchasesController, entitlementController);
  }
}
