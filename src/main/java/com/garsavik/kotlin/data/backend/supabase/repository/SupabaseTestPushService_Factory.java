/*
 * Builds SupabaseTestPushService from a SupabaseClient provider and a SupabaseCurrentUser
 * provider. It follows the same create, get and newInstance path as the repository factories in
 * this package.
 */
package com.garsavik.kotlin.data.backend.supabase.repository;

import com.garsavik.kotlin.data.backend.supabase.auth.SupabaseCurrentUser;

import dagger.internal.Factory;
import dagger.internal.Provider;

import io.github.jan.supabase.SupabaseClient;

public final class SupabaseTestPushService_Factory implements Factory<SupabaseTestPushService> {
  private final Provider<SupabaseClient> supabaseClientProvider;

  private final Provider<SupabaseCurrentUser> currentUserProvider;

  private SupabaseTestPushService_Factory(Provider<SupabaseClient> supabaseClientProvider,
      Provider<SupabaseCurrentUser> currentUserProvider) {
    this.supabaseClientProvider = supabaseClientProvider;
    this.currentUserProvider = currentUserProvider;
  }

  @Override
  public SupabaseTestPushService get() {
    // Resolves the client and then the current user on every call, so each call produces a
    // separate service object.
    return newInstance(supabaseClientProvider.get(), currentUserProvider.get());
  }

  public static SupabaseTestPushService_Factory create(
      Provider<SupabaseClient> supabaseClientProvider,
      Provider<SupabaseCurrentUser> currentUserProvider) {
    return new SupabaseTestPushService_Factory(supabaseClientProvider, currentUserProvider);
  }

  /**
   * Only calls the constructor; the argument order must match the SupabaseTestPushService
   * constructor.
   */
  public static SupabaseTestPushService newInstance(SupabaseClient supabaseClient,
      SupabaseCurrentUser currentUser) {
    return new SupabaseTestPushService(supabaseClient, currentUser);
  }
}
