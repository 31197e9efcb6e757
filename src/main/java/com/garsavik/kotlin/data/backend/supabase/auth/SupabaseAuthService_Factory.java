/*
 * Builds SupabaseAuthService from a SupabaseClient and a CoroutineScope named as the application
 * scope. Each is obtained through its provider only when get() runs.
 */
package com.garsavik.kotlin.data.backend.supabase.auth;

import dagger.internal.Factory;
import dagger.internal.Provider;

import io.github.jan.supabase.SupabaseClient;

import kotlinx.coroutines.CoroutineScope;

public final class SupabaseAuthService_Factory implements Factory<SupabaseAuthService> {
  private final Provider<SupabaseClient> supabaseClientProvider;

  /**
   * Holds the provider for the kotlinx.coroutines CoroutineScope handed to the service; the scope
   * object comes from whatever binding supplies it.
   */
  private final Provider<CoroutineScope> applicationScopeProvider;

  private SupabaseAuthService_Factory(Provider<SupabaseClient> supabaseClientProvider,
      Provider<CoroutineScope> applicationScopeProvider) {
    this.supabaseClientProvider = supabaseClientProvider;
    this.applicationScopeProvider = applicationScopeProvider;
  }

  @Override
  public SupabaseAuthService get() {
    // Resolves the client first, then the scope, and constructs a new service on each call.
    return newInstance(supabaseClientProvider.get(), applicationScopeProvider.get());
  }

  public static SupabaseAuthService_Factory create(
      Provider<SupabaseClient> supabaseClientProvider,
      Provider<CoroutineScope> applicationScopeProvider) {
    return new SupabaseAuthService_Factory(supabaseClientProvider, applicationScopeProvider);
  }

  public static SupabaseAuthService newInstance(SupabaseClient supabaseClient,
      CoroutineScope applicationScope) {
    return new SupabaseAuthService(supabaseClient, applicationScope);
  }
}
