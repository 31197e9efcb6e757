/*
 * Builds PersonalInfoViewModel from four Dagger providers: session, profile repository, theme and
 * locale controllers. create() keeps the providers in a new factory. Each get() resolves all four
 * in constructor order and passes them to newInstance, which calls the constructor, so each get()
 * yields a distinct view model.
 */
package com.garsavik.kotlin.feature.profile;

import com.garsavik.kotlin.core.auth.SessionController;
import com.garsavik.kotlin.core.locale.LocaleController;
import com.garsavik.kotlin.core.ui.theme.ThemeController;
import com.garsavik.kotlin.domain.service.ProfileRepository;

import dagger.internal.Factory;
import dagger.internal.Provider;

public final class PersonalInfoViewModel_Factory implements Factory<PersonalInfoViewModel> {
  private final Provider<SessionController> sessionControllerProvider;

  private final Provider<ProfileRepository> profileRepositoryProvider;

  /**
   * Theme and locale controllers are injected next to the profile data, so settings shown on this
   * screen come through the same factory call.
   */
  private final Provider<ThemeController> themeControllerProvider;

  private final Provider<LocaleController> localeControllerProvider;

  private PersonalInfoViewModel_Factory(Provider<SessionController> sessionControllerProvider,
      Provider<ProfileRepository> profileRepositoryProvider,
      Provider<ThemeController> themeControllerProvider,
      Provider<LocaleController> localeControllerProvider) {
    this.sessionControllerProvider = sessionControllerProvider;
    this.profileRepositoryProvider = profileRepositoryProvider;
    this.themeControllerProvider = themeControllerProvider;
    this.localeControllerProvider = localeControllerProvider;
  }

  @Override
  public PersonalInfoViewModel get() {
    // Provider values are fetched anew on each call; a provider that throws stops construction
    // before the constructor runs.
    return newInstance(sessionControllerProvider.get(), profileRepositoryProvider.get(), themeControllerProvider.get(), localeControllerProvider.get());
  }

  public static PersonalInfoViewModel_Factory create(
      Provider<SessionController> sessionControllerProvider,
      Provider<ProfileRepository> profileRepositoryProvider,
      Provider<ThemeController> themeControllerProvider,
      Provider<LocaleController> localeControllerProvider) {
    return new PersonalInfoViewModel_Factory(sessionControllerProvider, profileRepositoryProvider, themeControllerProvider, localeControllerProvider);
  }

  /**
   * newInstance builds the view model directly from ready dependencies without providers; its four
   * parameters must match the PersonalInfoViewModel constructor in type and order.
   */
  public static PersonalInfoViewModel newInstance(SessionController sessionController,
      ProfileRepository profileRepository, ThemeController themeController,
      LocaleController localeController) {
    return new PersonalInfoViewModel(sessionController, profileRepository, themeController, localeController);
  }
}
