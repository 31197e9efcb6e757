/*
 * Builds HapticsShowcaseViewModel for Dagger from two providers: create stores a Haptics provider
 * and a ToastController provider, and each get fetches one of each for newInstance, which calls
 * the constructor.
 */
package com.garsavik.kotlin.feature.showcase;

import com.garsavik.kotlin.core.haptics.Haptics;
import com.garsavik.kotlin.core.ui.toast.ToastController;

import dagger.internal.Factory;
import dagger.internal.Provider;

public final class HapticsShowcaseViewModel_Factory implements Factory<HapticsShowcaseViewModel> {
  private final Provider<Haptics> hapticsProvider;

  private final Provider<ToastController> toastControllerProvider;

  private HapticsShowcaseViewModel_Factory(Provider<Haptics> hapticsProvider,
      Provider<ToastController> toastControllerProvider) {
    this.hapticsProvider = hapticsProvider;
    this.toastControllerProvider = toastControllerProvider;
  }

  @Override
  public HapticsShowcaseViewModel get() {
    // Both providers are queried on every call, Haptics first; a new dependency has to be added to
    // the fields, create and newInstance in the same order.
    return newInstance(hapticsProvider.get(), toastControllerProvider.get());
  }

  public static HapticsShowcaseViewModel_Factory create(Provider<Haptics> hapticsProvider,
      Provider<ToastController> toastControllerProvider) {
    return new HapticsShowcaseViewModel_Factory(hapticsProvider, toastControllerProvider);
  }

  public static HapticsShowcaseViewModel newInstance(Haptics haptics,
      ToastController toastController) {
    return new HapticsShowcaseViewModel(haptics, toastController);
  }
}
