/*
 * Builds SupabaseProfileRepository from a SupabaseClient provider and a SupabaseCurrentUser
 * provider. The private constructor makes create the only way to obtain a factory, and no
 * dependency is touched until get().
 */
package com.garsavik.kotlin.data.backend.supabase.repository;

import com.garsavik.kotlin.data.backend.supabase.auth.SupabaseCurrentUser;

import dagger.internal.Factory;
import dagger.internal.Provider;

import io.github.jan.supabase.SupabaseClient;

public final class SupabaseProfileRepository_Factory implements Factory<SupabaseProfileRepository> {
  private final Provider<SupabaseClient> supabaseClientProvider;

  private final Provider<SupabaseCurrentUser> currentUserProvider;

  private SupabaseProfileRepository_Factory(Provider<SupabaseClient> supabaseClientProvider,
      Provider<SupabaseCurrentUser> currentUserProvider) {
    this.supabaseClientProvider = supabaseClientProvider;
    this.currentUserProvider = currentUserProvider;
  }

  @Override
  public SupabaseProfileRepository get() {
    // Calls the client provider, then the current-user provider, and passes both to newInstance.
    // Each call yields a new repository.
    return newInstance(supabaseClientProvider.get(), currentUserProvider.get());
  }

  public static SupabaseProfileRepository_Factory create(
      Provider<SupabaseClient> supabaseClientProvider,
      Provider<SupabaseCurrentUser> currentUserProvider) {
    return new SupabaseProfileRepository_Factory(supabaseClientProvider, currentUserProvider);
  }

  /**
   * Accepts the two dependencies directly, so callers holding both objects can build the
   * repository without providers.
   */
  public static SupabaseProfileRepository newInstance(SupabaseClient supabaseClient,
      SupabaseCurrentUser currentUser) {
    return new SupabaseProfileRepository(supabaseClient, currentUser);
  }
}
