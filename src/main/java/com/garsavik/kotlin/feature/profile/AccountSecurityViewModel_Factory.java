/*
 * Supplies AccountSecurityViewModel through a Dagger Factory that holds four providers: auth
 * service, account service, biometric settings and a Flow of the current AppUser. The static
 * create() wraps the providers. get() resolves each of them on every call and passes the results
 * to newInstance, which calls the constructor, so repeated get() calls build separate view models.
 */
package com.garsavik.kotlin.feature.profile;

import com.garsavik.kotlin.core.biometric.BiometricSettings;
import com.garsavik.kotlin.domain.model.AppUser;
import com.garsavik.kotlin.domain.service.AccountService;
import com.garsavik.kotlin.domain.service.AuthService;

import dagger.internal.Factory;
import dagger.internal.Provider;

import kotlinx.coroutines.flow.Flow;

public final class AccountSecurityViewModel_Factory implements Factory<AccountSecurityViewModel> {
  private final Provider<AuthService> authServiceProvider;

  private final Provider<AccountService> accountServiceProvider;

  private final Provider<BiometricSettings> biometricSettingsProvider;

  /**
   * The Flow itself is the dependency: get() passes the Flow object and does not collect an
   * AppUser from it. Reading the user is left to the view model.
   */
  private final Provider<Flow<AppUser>> currentUserProvider;

  private AccountSecurityViewModel_Factory(Provider<AuthService> authServiceProvider,
      Provider<AccountService> accountServiceProvider,
      Provider<BiometricSettings> biometricSettingsProvider,
      Provider<Flow<AppUser>> currentUserProvider) {
    this.authServiceProvider = authServiceProvider;
    this.accountServiceProvider = accountServiceProvider;
    this.biometricSettingsProvider = biometricSettingsProvider;
    this.currentUserProvider = currentUserProvider;
  }

  @Override
  public AccountSecurityViewModel get() {
    // The provider values are read left to right in constructor order, and each call starts a
    // fresh lookup.
    return newInstance(authServiceProvider.get(), accountServiceProvider.get(), biometricSettingsProvider.get(), currentUserProvider.get());
  }

  public static AccountSecurityViewModel_Factory create(
      Provider<AuthService> authServiceProvider,
      Provider<AccountService> accountServiceProvider,
      Provider<BiometricSettings> biometricSettingsProvider,
      Provider<Flow<AppUser>> currentUserProvider) {
    return new AccountSecurityViewModel_Factory(authServiceProvider, accountServiceProvider, biometricSettingsProvider, currentUserProvider);
  }

  /**
   * This is a direct constructor call, usable without providers; its four parameters must stay in
   * the same order as AccountSecurityViewModel's constructor.
   */
  public static AccountSecurityViewModel newInstance(AuthService authService,
      AccountService accountService, BiometricSettings biometricSettings,
      Flow<AppUser> currentUser) {
    return new AccountSecurityViewModel(authService, accountService, biometricSettings, currentUser);
  }
}
