/*
 * Produces ComponentDemoViewModel instances for Dagger from a ToastController and a
 * ThemeController. A Provider for each is stored when the factory is built, and every get() call
 * resolves both and passes them to newInstance, which calls the constructor. The constructor is
 * private, so factories come only from create, while newInstance also accepts dependencies the
 * caller already holds.
 */
package com.garsavik.kotlin.feature.component;

import com.garsavik.kotlin.core.ui.theme.ThemeController;
import com.garsavik.kotlin.core.ui.toast.ToastController;

import dagger.internal.Factory;
import dagger.internal.Provider;

public final class ComponentDemoViewModel_Factory implements Factory<ComponentDemoViewModel> {
  private final Provider<ToastController> toastControllerProvider;

  private final Provider<ThemeController> themeControllerProvider;

  private ComponentDemoViewModel_Factory(Provider<ToastController> toastControllerProvider,
      Provider<ThemeController> themeControllerProvider) {
    this.toastControllerProvider = toastControllerProvider;
    this.themeControllerProvider = themeControllerProvider;
  }

  @Override
  public ComponentDemoViewModel get() {
    // The two controllers are requested anew on each call, so whether successive view models share
    // them rests on how their providers are scoped.
    return newInstance(toastControllerProvider.get(), themeControllerProvider.get());
  }

  public static ComponentDemoViewModel_Factory create(
      Provider<ToastController> toastControllerProvider,
      Provider<ThemeController> themeControllerProvider) {
    return new ComponentDemoViewModel_Factory(toastControllerProvider, themeControllerProvider);
  }

  public static ComponentDemoViewModel newInstance(ToastController toastController,
      ThemeController themeController) {
    return new ComponentDemoViewModel(toastController, themeController);
  }
}
