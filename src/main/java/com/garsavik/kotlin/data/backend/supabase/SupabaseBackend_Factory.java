package com.garsavik.kotlin.data.backend.supabase;

import com.garsavik.kotlin.data.backend.supabase.auth.SupabaseAccountService;
import com.garsavik.kotlin.data.backend.supabase.auth.SupabaseAuthService;
import com.garsavik.kotlin.data.backend.supabase.repository.SupabaseDeviceTokenRepository;
import com.garsavik.kotlin.data.backend.supabase.repository.SupabaseProfileRepository;
import com.garsavik.kotlin.data.backend.supabase.repository.SupabaseSubscriptionRepository;
import com.garsavik.kotlin.data.backend.supabase.repository.SupabaseTestPushService;
import com.garsavik.kotlin.data.backend.supabase.repository.SupabaseTodosRepository;
import com.garsavik.kotlin.data.backend.supabase.repository.SupabaseUploadsRepository;

import dagger.internal.Factory;
import dagger.internal.Provider;

public final class SupabaseBackend_Factory implements Factory<SupabaseBackend> {
  private final Provider<SupabaseAuthService> authServiceProvider;

  private final Provider<SupabaseTodosRepository> todosRepositoryProvider;

  private final Provider<SupabaseProfileRepository> profileRepositoryProvider;

  private final Provider<SupabaseSubscriptionRepository> subscriptionRepositoryProvider;

  private final Provider<SupabaseUploadsRepository> uploadsRepositoryProvider;

  private final Provider<SupabaseDeviceTokenRepository> deviceTokenRepositoryProvider;

  private final Provider<SupabaseTestPushService> testPushServiceProvider;

  private final Provider<SupabaseAccountService> accountServiceProvider;

  /**
   * Stores the providers without calling them, so no dependency is resolved until get() runs. The
   * eight parameters must keep this order because create passes them by position.
   */
  private SupabaseBackend_Factory(Provider<SupabaseAuthService> authServiceProvider,
      Provider<SupabaseTodosRepository> todosRepositoryProvider,
      Provider<SupabaseProfileRepository> profileRepositoryProvider,
      Provider<SupabaseSubscriptionRepository> subscriptionRepositoryProvider,
      Provider<SupabaseUploadsRepository> uploadsRepositoryProvider,
      Provider<SupabaseDeviceTokenRepository> deviceTokenRepositoryProvider,
      Provider<SupabaseTestPushService> testPushServiceProvider,
      Provider<SupabaseAccountService> accountServiceProvider) {
    this.authServiceProvider = authServiceProvider;
    this.todosRepositoryProvider = todosRepositoryProvider;
    this.profileRepositoryProvider = profileRepositoryProvider;
    this.subscriptionRepositoryProvider = subscriptionRepositoryProvider;
    this.uploadsRepositoryProvider = uploadsRepositoryProvider;
    this.deviceTokenRepositoryProvider = deviceTokenRepositoryProvider;
    this.testPushServiceProvider = testPushServiceProvider;
    this.accountServiceProvider = accountServiceProvider;
  }

  @Override
  public SupabaseBackend get() {
    // Java evaluates arguments left to right, so the auth service provider is queried first and
    // the account service provider last. If any get() throws, the later providers are not called
    // and no backend is built. Each call constructs a new SupabaseBackend, though the objects
    // inside it may be shared, depending on how their providers behave.
    return newInstance(authServiceProvider.get(), todosRepositoryProvider.get(), profileRepositoryProvider.get(), subscriptionRepositoryProvider.get(), uploadsRepositoryProvider.get(), deviceTokenRepositoryProvider.get(), testPushServiceProvider.get(), accountServiceProvider.get());
  }

  /**
   * Wraps the eight providers in a new factory without invoking any of them, so a failing
   * dependency only shows up at the first get().
   */
  public static SupabaseBackend_Factory create(Provider<SupabaseAuthService> authServiceProvider,
      Provider<SupabaseTodosRepository> todosRepositoryProvider,
      Provider<SupabaseProfileRepository> profileRepositoryProvider,
      Provider<SupabaseSubscriptionRepository> subscriptionRepositoryProvider,
      Provider<SupabaseUploadsRepository> uploadsRepositoryProvider,
      Provider<SupabaseDeviceTokenRepository> deviceTokenRepositoryProvider,
      Provider<SupabaseTestPushService> testPushServiceProvider,
      Provider<SupabaseAccountService> accountServiceProvider) {
    return new SupabaseBackend_Factory(authServiceProvider, todosRepositoryProvider, profileRepositoryProvider, subscriptionRepositoryProvider, uploadsRepositoryProvider, deviceTokenRepositoryProvider, testPushServiceProvider, accountServiceProvider);
  }

  /**
   * A plain constructor call with no null checks of its own; the argument order matches the
   * SupabaseBackend constructor parameter for parameter.
   */
  public static SupabaseBackend newInstance(SupabaseAuthService authService,
      SupabaseTodosRepository todosRepository, SupabaseProfileRepository profileRepository,
      SupabaseSubscriptionRepository subscriptionRepository,
      SupabaseUploadsRepository uploadsRepository,
      SupabaseDeviceTokenRepository deviceTokenRepository,
      SupabaseTestPushService testPushService, SupabaseAccountService accountService) {
    return new SupabaseBackend(authService, todosRepository, profileRepository, subscriptionRepository, uploadsRepository, deviceTokenRepository, testPushService, accountService);
  }
}
