/*
 * Builds LegalIndexViewModel instances for Dagger: get() takes a ConsentController from the stored
 * provider and passes it to newInstance, which calls the constructor.
 */
package com.garsavik.kotlin.feature.legal;

import com.garsavik.kotlin.core.legal.ConsentController;

import dagger.internal.Factory;
import dagger.internal.Provider;

@SuppressWarnings({
    "unchecked",
    "rawtypes",
    "KotlinInternal",
    "KotlinInternalInJava"
})
public final class LegalIndexViewModel_Factory implements Factory<LegalIndexViewModel> {
  private final Provider<ConsentController> consentControllerProvider;

  // Private, so outside code can get instances only through create().
  private LegalIndexViewModel_Factory(
      Provider<ConsentController> consentControllerProvider) {
    this.consentControllerProvider = consentControllerProvider;
  }

  @Override
  public LegalIndexViewModel get() {
    // The provider is queried on every call, and newInstance always uses new, so each get()
    // returns a fresh view model.
    return newInstance(consentControllerProvider.get());
  }

  public static LegalIndexViewModel_Factory create(
      Provider<ConsentController> consentControllerProvider) {
    return new LegalIndexViewModel_Factory(consentControllerProvider);
  }

  // Skips the provider and constructs directly when a consent controller is already at hand.
  public static LegalIndexViewModel newInstance(ConsentController consentController) {
    return new LegalIndexViewModel(consentController);
  }
}
