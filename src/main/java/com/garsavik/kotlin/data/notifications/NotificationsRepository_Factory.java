/*
 * Creates NotificationsRepository objects from four dependencies: device token storage, a push
 * test service, a flow of the current user and an application coroutine scope. Each get() call
 * reads every provider once, in constructor order, and hands the values to newInstance. The
 * factory holds only the providers and not their values, so nothing is cached between calls.
 */
package com.garsavik.kotlin.data.notifications;

import com.garsavik.kotlin.domain.model.AppUser;
import com.garsavik.kotlin.domain.service.DeviceTokenRepository;
import com.garsavik.kotlin.domain.service.PushTestService;

import dagger.internal.Factory;
import dagger.internal.Provider;

import kotlinx.coroutines.CoroutineScope;
import kotlinx.coroutines.flow.Flow;

public final class NotificationsRepository_Factory implements Factory<NotificationsRepository> {
  private final Provider<DeviceTokenRepository> deviceTokensProvider;

  private final Provider<PushTestService> pushTestProvider;

  /**
   * Yields a Flow of AppUser rather than a single user, so what reaches the repository is a stream
   * of values.
   */
  private final Provider<Flow<AppUser>> currentUserProvider;

  private final Provider<CoroutineScope> applicationScopeProvider;

  private NotificationsRepository_Factory(
      Provider<DeviceTokenRepository> deviceTokensProvider,
      Provider<PushTestService> pushTestProvider, Provider<Flow<AppUser>> currentUserProvider,
      Provider<CoroutineScope> applicationScopeProvider) {
    this.deviceTokensProvider = deviceTokensProvider;
    this.pushTestProvider = pushTestProvider;
    this.currentUserProvider = currentUserProvider;
    this.applicationScopeProvider = applicationScopeProvider;
  }

  @Override
  public NotificationsRepository get() {
    return newInstance(deviceTokensProvider.get(), pushTestProvider.get(), currentUserProvider.get(), applicationScopeProvider.get());
  }

  public static NotificationsRepository_Factory create(
      Provider<DeviceTokenRepository> deviceTokensProvider,
      Provider<PushTestService> pushTestProvider, Provider<Flow<AppUser>> currentUserProvider,
      Provider<CoroutineScope> applicationScopeProvider) {
    return new NotificationsRepository_Factory(deviceTokensProvider, pushTestProvider, currentUserProvider, applicationScopeProvider);
  }

  /**
   * Argument order matches the constructor; create and get only wrap the providers that feed this
   * method.
   */
  public static NotificationsRepository newInstance(DeviceTokenRepository deviceTokens,
      PushTestService pushTest, Flow<AppUser> currentUser, CoroutineScope applicationScope) {
    return new NotificationsRepository(deviceTokens, pushTest, currentUser, applicationScope);
  }
}
