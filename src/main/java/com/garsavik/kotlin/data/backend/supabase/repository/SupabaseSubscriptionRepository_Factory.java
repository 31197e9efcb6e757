/*
 * Builds SupabaseSubscriptionRepository. create captures a SupabaseClient provider and a
 * SupabaseCurrentUser provider, get() pulls one value from each, and newInstance passes them to
 * the constructor in that order.
 */
package com.garsavik.kotlin.data.backend.supabase.repository;

import com.garsavik.kotlin.data.backend.supabase.auth.SupabaseCurrentUser;

import dagger.internal.Factory;
import dagger.internal.Provider;

import io.github.jan.supabase.SupabaseClient;

public final class SupabaseSubscriptionRepository_Factory implements Factory<SupabaseSubscriptionRepository> {
  private final Provider<SupabaseClient> supabaseClientProvider;

  private final Provider<SupabaseCurrentUser> currentUserProvider;

  private SupabaseSubscriptionRepository_Factory(Provider<SupabaseClient> supabaseClientProvider,
      Provider<SupabaseCurrentUser> currentUserProvider) {
    this.supabaseClientProvider = supabaseClientProvider;
    this.currentUserProvider = currentUserProvider;
  }

  @Override
  public SupabaseSubscriptionRepository get() {
    // Arguments evaluate left to right, so the client is obtained before the current user, and an
    // exception from either stops construction. Each call creates a new repository.
    return newInstance(supabaseClientProvider.get(), currentUserProvider.get());
  }

  public static SupabaseSubscriptionRepository_Factory create(
      Provider<SupabaseClient> supabaseClientProvider,
      Provider<SupabaseCurrentUser> currentUserProvider) {
    return new SupabaseSubscriptionRepository_Factory(supabaseClientProvider, currentUserProvider);
  }

  /**
   * newInstance adds no checks of its own.
   */
  public static SupabaseSubscriptionRepository newInstance(SupabaseClient supabaseClient,
      SupabaseCurrentUser currentUser) {
    return new SupabaseSubscriptionRepository(supabaseClient, currentUser);
  }
}
