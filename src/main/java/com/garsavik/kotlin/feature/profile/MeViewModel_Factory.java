/*
 * Produces MeViewModel from session, profile repository and entitlement providers. create() stores
 * the providers in a private-constructed factory. Each get() reads the three providers in
 * constructor order and forwards them to newInstance, which constructs the view model, so every
 * get() gives a new MeViewModel.
 */
package com.garsavik.kotlin.feature.profile;

import com.garsavik.kotlin.core.auth.SessionController;
import com.garsavik.kotlin.core.purchases.EntitlementController;
import com.garsavik.kotlin.domain.service.ProfileRepository;

import dagger.internal.Factory;
import dagger.internal.Provider;

public final class MeViewModel_Factory implements Factory<MeViewModel> {
  private final Provider<SessionController> sessionControllerProvider;

  private final Provider<ProfileRepository> profileRepositoryProvider;

  private final Provider<EntitlementController> entitlementControllerProvider;

  private MeViewModel_Factory(Provider<SessionController> sessionControllerProvider,
      Provider<ProfileRepository> profileRepositoryProvider,
      Provider<EntitlementController> entitlementControllerProvider) {
    this.sessionControllerProvider = sessionControllerProvider;
    this.profileRepositoryProvider = profileRepositoryProvider;
    this.entitlementControllerProvider = entitlementControllerProvider;
  }

  @Override
  public MeViewModel get() {
    // The providers are looked up at each call rather than once, so the dependencies reflect the
    // providers' current values and scoping.
    return newInstance(sessionControllerProvider.get(), profileRepositoryProvider.get(), entitlementControllerProvider.get());
  }

  public static MeViewModel_Factory create(Provider<SessionController> sessionControllerProvider,
      Provider<ProfileRepository> profileRepositoryProvider,
      Provider<EntitlementController> entitlementControllerProvider) {
    return new MeViewModel_Factory(sessionControllerProvider, profileRepositoryProvider, entitlementControllerProvider);
  }

  /**
   * newInstance allows direct construction without providers; keep its parameter order aligned
   * with MeViewModel's constructor.
   */
  public static MeViewModel newInstance(SessionController sessionController,
      ProfileRepository profileRepository, EntitlementController entitlementController) {
    return new MeViewModel(sessionController, profileRepository, entitlementController);
  }
}
