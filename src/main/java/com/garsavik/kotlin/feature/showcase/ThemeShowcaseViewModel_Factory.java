/*
 * Builds ThemeShowcaseViewModel instances for Dagger: create keeps a ThemeController provider and
 * a LocaleController provider, and each get takes one value from each and passes them to
 * newInstance, which does nothing but invoke the constructor.
 */
package com.garsavik.kotlin.feature.showcase;

import com.garsavik.kotlin.core.locale.LocaleController;
import com.garsavik.kotlin.core.ui.theme.ThemeController;

import dagger.internal.Factory;
import dagger.internal.Provider;

public final class ThemeShowcaseViewModel_Factory implements Factory<ThemeShowcaseViewModel> {
  private final Provider<ThemeController> themeControllerProvider;

  private final Provider<LocaleController> localeControllerProvider;

  private ThemeShowcaseViewModel_Factory(Provider<ThemeController> themeControllerProvider,
      Provider<LocaleController> localeControllerProvider) {
    this.themeControllerProvider = themeControllerProvider;
    this.localeControllerProvider = localeControllerProvider;
  }

  @Override
  public ThemeShowcaseViewModel get() {
    // Each call queries both providers again, ThemeController first, so reuse of either controller
    // follows its provider's scope.
    return newInstance(themeControllerProvider.get(), localeControllerProvider.get());
  }

  public static ThemeShowcaseViewModel_Factory create(
      Provider<ThemeController> themeControllerProvider,
      Provider<LocaleController> localeControllerProvider) {
    // Dependencies are passed by position here and in newInstance, so their order has to match the
    // constructor.
    return new ThemeShowcaseViewModel_Factory(themeControllerProvider, localeControllerProvider);
  }

  public static ThemeShowcaseViewModel newInstance(ThemeController themeController,
      LocaleController localeController) {
    return new ThemeShowcaseViewModel(themeController, localeController);
  }
}
