/*
 * Builds a ToastController from a single Haptics dependency. Every get() call reads the haptics
 * provider once and constructs a new controller through newInstance, which can also be called
 * directly when a Haptics value is already at hand.
 */
package com.garsavik.kotlin.core.ui.toast;

import com.garsavik.kotlin.core.haptics.Haptics;

import dagger.internal.Factory;
import dagger.internal.Provider;

public final class ToastController_Factory implements Factory<ToastController> {
  private final Provider<Haptics> hapticsProvider;

  private ToastController_Factory(Provider<Haptics> hapticsProvider) {
    this.hapticsProvider = hapticsProvider;
  }

  @Override
  public ToastController get() {
    return newInstance(hapticsProvider.get());
  }

  public static ToastController_Factory create(Provider<Haptics> hapticsProvider) {
    return new ToastController_Factory(hapticsProvider);
  }

  public static ToastController newInstance(Haptics haptics) {
    return new ToastController(haptics);
  }
}
