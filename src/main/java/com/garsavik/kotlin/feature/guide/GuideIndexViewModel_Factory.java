/*
 * Builds GuideIndexViewModel instances for Dagger: get() pulls an EntitlementController from the
 * stored provider and passes it to newInstance, which calls the constructor.
 */
package com.garsavik.kotlin.feature.guide;

import com.garsavik.kotlin.core.purchases.EntitlementController;

import dagger.internal.Factory;
import dagger.internal.Provider;

@SuppressWarnings({
    "unchecked",
    "rawtypes",
    "KotlinInternal",
    "KotlinInternalInJava"
})
public final class GuideIndexViewModel_Factory implements Factory<GuideIndexViewModel> {
  private final Provider<EntitlementController> entitlementControllerProvider;

  // Private, so outside code can get instances only through create().
  private GuideIndexViewModel_Factory(Provider<EntitlementController> entitlementControllerProvider) {
    this.entitlementControllerProvider = entitlementControllerProvider;
  }

  @Override
  public GuideIndexViewModel get() {
    // The provider is queried on every call, and newInstance always uses new, so each get()
    // returns a fresh view model.
    return newInstance(entitlementControllerProvider.get());
  }

  public static GuideIndexViewModel_Factory create(
      Provider<EntitlementController> entitlementControllerProvider) {
    return new GuideIndexViewModel_Factory(entitlementControllerProvider);
  }

  // Skips the provider and constructs directly when a controller is already at hand.
  public static GuideIndexViewModel newInstance(EntitlementController entitlementController) {
    return new GuideIndexViewModel(entitlementController);
  }
}
