package com.garsavik.kotlin.data.backend.soarapi;

import com.garsavik.kotlin.data.backend.soarapi.auth.SoarApiAccountService;
import com.garsavik.kotlin.data.backend.soarapi.auth.SoarApiAuthService;
import com.garsavik.kotlin.data.backend.soarapi.repository.SoarApiDeviceTokenRepository;
import com.garsavik.kotlin.data.backend.soarapi.repository.SoarApiProfileRepository;
import com.garsavik.kotlin.data.backend.soarapi.repository.SoarApiSubscriptionRepository;
import com.garsavik.kotlin.data.backend.soarapi.repository.SoarApiTodosRepository;
import com.garsavik.kotlin.data.backend.soarapi.repository.SoarApiUploadsRepository;

import dagger.internal.Factory;
import dagger.internal.Provider;

public final class SoarApiBackend_Factory implements Factory<SoarApiBackend> {
  /**
   * The seven provider fields are final and read only inside get(). A backend built earlier keeps
   * the objects it was given, whatever later get() calls resolve.
   */
  private final Provider<SoarApiAuthService> authServiceProvider;

  private final Provider<SoarApiAccountService> accountServiceProvider;

  private final Provider<SoarApiTodosRepository> todosRepositoryProvider;

  private final Provider<SoarApiProfileRepository> profileRepositoryProvider;

  private final Provider<SoarApiSubscriptionRepository> subscriptionRepositoryProvider;

  private final Provider<SoarApiUploadsRepository> uploadsRepositoryProvider;

  private final Provider<SoarApiDeviceTokenRepository> deviceTokenRepositoryProvider;

  private SoarApiBackend_Factory(Provider<SoarApiAuthService> authServiceProvider,
      Provider<SoarApiAccountService> accountServiceProvider,
      Provider<SoarApiTodosRepository> todosRepositoryProvider,
      Provider<SoarApiProfileRepository> profileRepositoryProvider,
      Provider<SoarApiSubscriptionRepository> subscriptionRepositoryProvider,
      Provider<SoarApiUploadsRepository> uploadsRepositoryProvider,
      Provider<SoarApiDeviceTokenRepository> deviceTokenRepositoryProvider) {
    this.authServiceProvider = authServiceProvider;
    this.accountServiceProvider = accountServiceProvider;
    this.todosRepositoryProvider = todosRepositoryProvider;
    this.profileRepositoryProvider = profileRepositoryProvider;
    this.subscriptionRepositoryProvider = subscriptionRepositoryProvider;
    this.uploadsRepositoryProvider = uploadsRepositoryProvider;
    this.deviceTokenRepositoryProvider = deviceTokenRepositoryProvider;
  }

  @Override
  public SoarApiBackend get() {
    // The seven dependency types all differ from one another, so a misordered argument fails to
    // compile instead of silently mixing up repositories. The same positional order is repeated in
    // create, the constructor and newInstance.
    return newInstance(authServiceProvider.get(), accountServiceProvider.get(), todosRepositoryProvider.get(), profileRepositoryProvider.get(), subscriptionRepositoryProvider.get(), uploadsRepositoryProvider.get(), deviceTokenRepositoryProvider.get());
  }

  public static SoarApiBackend_Factory create(
      Provider<SoarApiAuthService> authServiceProvider,
      Provider<SoarApiAccountService> accountServiceProvider,
      Provider<SoarApiTodosRepository> todosRepositoryProvider,
      Provider<SoarApiProfileRepository> profileRepositoryProvider,
      Provider<SoarApiSubscriptionRepository> subscriptionRepositoryProvider,
      Provider<SoarApiUploadsRepository> uploadsRepositoryProvider,
      Provider<SoarApiDeviceTokenRepository> deviceTokenRepositoryProvider) {
    return new SoarApiBackend_Factory(authServiceProvider, accountServiceProvider, todosRepositoryProvider, profileRepositoryProvider, subscriptionRepositoryProvider, uploadsRepositoryProvider, deviceTokenRepositoryProvider);
  }

  /**
   * Constructs a new backend on every call. Unlike the module-based factories in this package, it
   * does not wrap the result in a null check, because a constructor result cannot be null.
   */
  public static SoarApiBackend newInstance(SoarApiAuthService authService,
      SoarApiAccountService accountService, SoarApiTodosRepository todosRepository,
      SoarApiProfileRepository profileRepository,
      SoarApiSubscriptionRepository subscriptionRepository,
      SoarApiUploadsRepository uploadsRepository,
      SoarApiDeviceTokenRepository deviceTokenRepository) {
    return new SoarApiBackend(authService, accountService, todosRepository, profileRepository, subscriptionRepository, uploadsRepository, deviceTokenRepository);
  }
}
