/*
 * Builds SupabaseAccountService from a SupabaseClient provider and a SupabaseCurrentUser provider.
 * create wraps the providers, get() resolves both, and newInstance calls the constructor.
 */
package com.garsavik.kotlin.data.backend.supabase.auth;

import dagger.internal.Factory;
import dagger.internal.Provider;

import io.github.jan.supabase.SupabaseClient;

public final class SupabaseAccountService_Factory implements Factory<SupabaseAccountService> {
  private final Provider<SupabaseClient> supabaseClientProvider;

  private final Provider<SupabaseCurrentUser> currentUserProvider;

  private SupabaseAccountService_Factory(Provider<SupabaseClient> supabaseClientProvider,
      Provider<SupabaseCurrentUser> currentUserProvider) {
    this.supabaseClientProvider = supabaseClientProvider;
    this.currentUserProvider = currentUserProvider;
  }

  @Override
  public SupabaseAccountService get() {
    // The client is fetched before the current user because arguments evaluate left to right. A
    // new SupabaseAccountService is constructed on every call.
    return newInstance(supabaseClientProvider.get(), currentUserProvider.get());
  }

  public static SupabaseAccountService_Factory create(
      Provider<SupabaseClient> supabaseClientProvider,
      Provider<SupabaseCurrentUser> currentUserProvider) {
    return new SupabaseAccountService_Factory(supabaseClientProvider, currentUserProvider);
  }

  /**
   * Builds the service without providers, for callers that already hold a client and a current
   * user.
   */
  public static SupabaseAccountService newInstance(SupabaseClient supabaseClient,
      SupabaseCurrentUser currentUser) {
    return new SupabaseAccountService(supabaseClient, currentUser);
  }
}
