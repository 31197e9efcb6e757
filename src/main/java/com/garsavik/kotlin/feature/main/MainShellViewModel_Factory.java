/*
 * Builds MainShellViewModel instances for Dagger: get() fetches an AuthService and a
 * NotificationsRepository from the two stored providers and hands both to newInstance, which calls
 * the constructor.
 */
package com.garsavik.kotlin.feature.main;

import com.garsavik.kotlin.data.notifications.NotificationsRepository;
import com.garsavik.kotlin.domain.service.AuthService;

import dagger.internal.Factory;
import dagger.internal.Provider;

@SuppressWarnings({
    "unchecked",
    "rawtypes",
    "KotlinInternal",
    "KotlinInternalInJava"
})
public final class MainShellViewModel_Factory implements Factory<MainShellViewModel> {
  private final Provider<AuthService> authServiceProvider;

  private final Provider<NotificationsRepository> notificationsRepositoryProvider;

  // Private, so instances come only from create(); the providers are stored as they are and not
  // resolved until get().
  private MainShellViewModel_Factory(Provider<AuthService> authServiceProvider,
      Provider<NotificationsRepository> notificationsRepositoryProvider) {
    this.authServiceProvider = authServiceProvider;
    this.notificationsRepositoryProvider = notificationsRepositoryProvider;
  }

  @Override
  public MainShellViewModel get() {
    // Java evaluates arguments left to right, so the auth provider is queried before the
    // notifications one; each call yields a new MainShellViewModel.
    return newInstance(authServiceProvider.get(), notificationsRepositoryProvider.get());
  }

  public static MainShellViewModel_Factory create(Provider<AuthService> authServiceProvider,
      Provider<NotificationsRepository> notificationsRepositoryProvider) {
    return new MainShellViewModel_Factory(authServiceProvider, notificationsRepositoryProvider);
  }

  // Skips the providers and constructs directly from ready instances, with the auth service first
  // and the repository second, the constructor's order.
  public static MainShellViewModel newInstance(AuthService authService,
      NotificationsRepository notificationsRepository) {
    return new MainShellViewModel(authService, notificationsRepository);
  }
}
