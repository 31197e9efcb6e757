/*
 * Builds ManageSubscriptionViewModel from three Dagger providers. The static create() stores the
 * providers in a new factory. Each get() takes one value from every provider in constructor order
 * and passes them to newInstance. newInstance calls the constructor directly, so callers that
 * already hold the three dependencies can also use it without providers.
 */
package com.garsavik.kotlin.feature.paywall;

import com.garsavik.kotlin.core.purchases.EntitlementController;
import com.garsavik.kotlin.core.purchases.PurchasesController;
import com.garsavik.kotlin.domain.service.SubscriptionRepository;

import dagger.internal.Factory;
import dagger.internal.Provider;

public final class ManageSubscriptionViewModel_Factory implements Factory<ManageSubscriptionViewModel> {
  private final Provider<PurchasesController> controllerProvider;

  private final Provider<SubscriptionRepository> subscriptionsProvider;

  private final Provider<EntitlementController> entitlementControllerProvider;

  private ManageSubscriptionViewModel_Factory(
      Provider<PurchasesController> controllerProvider,
      Provider<SubscriptionRepository> subscriptionsProvider,
      Provider<EntitlementController> entitlementControllerProvider) {
    this.controllerProvider = controllerProvider;
    this.subscriptionsProvider = subscriptionsProvider;
    this.entitlementControllerProvider = entitlementControllerProvider;
  }

  @Override
  public ManageSubscriptionViewModel get() {
    // The providers are queried on every call, so each get() returns a new view model. Whether the
    // three dependencies are shared between those view models depends on how their providers are
    // scoped.
    return newInstance(controllerProvider.get(), subscriptionsProvider.get(), entitlementControllerProvider.get());
  }

  public static ManageSubscriptionViewModel_Factory create(
      Provider<PurchasesController> controllerProvider,
      Provider<SubscriptionRepository> subscriptionsProvider,
      Provider<EntitlementController> entitlementControllerProvider) {
    return new ManageSubscriptionViewModel_Factory(controllerProvider, subscriptionsProvider, entitlementControllerProvider);
  }

  /**
   * The argument order must match the ManageSubscriptionViewModel constructor; reordering that
   * constructor means reordering here and in get() too.
   */
  public static ManageSubscriptionViewModel newInstance(PurchasesController controller,
      SubscriptionRepository subscriptions, EntitlementController entitlementController) {
    return new ManageSubscriptionViewModel(controller, subscriptions, entitlementController);
  }
}
