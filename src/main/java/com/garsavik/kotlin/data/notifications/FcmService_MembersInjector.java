/*
 * Fills the two dependency fields of an FcmService that already exists, rather than constructing
 * one. injectMembers reads one value from each provider and writes it through the static setters.
 * The setters assign the fields directly, so those fields cannot be private. create() returns the
 * injector typed only as MembersInjector.
 */
package com.garsavik.kotlin.data.notifications;

import dagger.MembersInjector;
import dagger.internal.Provider;

import kotlinx.coroutines.CoroutineScope;

public final class FcmService_MembersInjector implements MembersInjector<FcmService> {
  private final Provider<NotificationsRepository> notificationsRepositoryProvider;

  private final Provider<CoroutineScope> applicationScopeProvider;

  private FcmService_MembersInjector(
      Provider<NotificationsRepository> notificationsRepositoryProvider,
      Provider<CoroutineScope> applicationScopeProvider) {
    this.notificationsRepositoryProvider = notificationsRepositoryProvider;
    this.applicationScopeProvider = applicationScopeProvider;
  }

  @Override
  public void injectMembers(FcmService instance) {
    // The repository is set before the scope. Because each call reads the providers again,
    // injecting the same instance twice overwrites both fields with whatever the providers return
    // then.
    injectNotificationsRepository(instance, notificationsRepositoryProvider.get());
    injectApplicationScope(instance, applicationScopeProvider.get());
  }

  public static MembersInjector<FcmService> create(
      Provider<NotificationsRepository> notificationsRepositoryProvider,
      Provider<CoroutineScope> applicationScopeProvider) {
    return new FcmService_MembersInjector(notificationsRepositoryProvider, applicationScopeProvider);
  }

  public static void injectNotificationsRepository(FcmService instance,
      NotificationsRepository notificationsRepository) {
    instance.notificationsRepository = notificationsRepository;
  }

  public static void injectApplicationScope(FcmService instance,
      CoroutineScope applicationScope) {
    instance.applicationScope = applicationScope;
  }
}
