/*
 * Builds RatingShowcaseViewModel instances for Dagger: create keeps a RatingController provider
 * and a ToastController provider, and each get draws one value from each and passes them to
 * newInstance, which does nothing but call the constructor.
 */
package com.garsavik.kotlin.feature.showcase;

import com.garsavik.kotlin.core.rating.RatingController;
import com.garsavik.kotlin.core.ui.toast.ToastController;

import dagger.internal.Factory;
import dagger.internal.Provider;

public final class RatingShowcaseViewModel_Factory implements Factory<RatingShowcaseViewModel> {
  private final Provider<RatingController> ratingControllerProvider;

  private final Provider<ToastController> toastControllerProvider;

  private RatingShowcaseViewModel_Factory(Provider<RatingController> ratingControllerProvider,
      Provider<ToastController> toastControllerProvider) {
    this.ratingControllerProvider = ratingControllerProvider;
    this.toastControllerProvider = toastControllerProvider;
  }

  @Override
  public RatingShowcaseViewModel get() {
    // Both providers are asked afresh on each call, RatingController first, so sharing of either
    // controller follows its provider's scope.
    return newInstance(ratingControllerProvider.get(), toastControllerProvider.get());
  }

  public static RatingShowcaseViewModel_Factory create(
      Provider<RatingController> ratingControllerProvider,
      Provider<ToastController> toastControllerProvider) {
    // Argument order here and in newInstance must match the constructor, because both dependencies
    // are passed by position.
    return new RatingShowcaseViewModel_Factory(ratingControllerProvider, toastControllerProvider);
  }

  public static RatingShowcaseViewModel newInstance(RatingController ratingController,
      ToastController toastController) {
    return new RatingShowcaseViewModel(ratingController, toastController);
  }
}
