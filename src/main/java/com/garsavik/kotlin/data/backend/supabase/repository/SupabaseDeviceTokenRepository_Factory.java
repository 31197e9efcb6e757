/*
 * Builds SupabaseDeviceTokenRepository from two providers, one for the SupabaseClient and one for
 * SupabaseCurrentUser, the same pair the other repository factories take. create stores them,
 * get() resolves them, and newInstance invokes the constructor.
 */
package com.garsavik.kotlin.data.backend.supabase.repository;

import com.garsavik.kotlin.data.backend.supabase.auth.SupabaseCurrentUser;

import dagger.internal.Factory;
import dagger.internal.Provider;

import io.github.jan.supabase.SupabaseClient;

public final class SupabaseDeviceTokenRepository_Factory implements Factory<SupabaseDeviceTokenRepository> {
  private final Provider<SupabaseClient> supabaseClientProvider;

  private final Provider<SupabaseCurrentUser> currentUserProvider;

  private SupabaseDeviceTokenRepository_Factory(Provider<SupabaseClient> supabaseClientProvider,
      Provider<SupabaseCurrentUser> currentUserProvider) {
    this.supabaseClientProvider = supabaseClientProvider;
    this.currentUserProvider = currentUserProvider;
  }

  @Override
  public SupabaseDeviceTokenRepository get() {
    // The client is resolved before the current user. If either provider throws, no repository is
    // built. Each call produces a new repository object.
    return newInstance(supabaseClientProvider.get(), currentUserProvider.get());
  }

  public static SupabaseDeviceTokenRepository_Factory create(
      Provider<SupabaseClient> supabaseClientProvider,
      Provider<SupabaseCurrentUser> currentUserProvider) {
    return new SupabaseDeviceTokenRepository_Factory(supabaseClientProvider, currentUserProvider);
  }

  /**
   * Direct construction path with no provider lookups.
   */
  public static SupabaseDeviceTokenRepository newInstance(SupabaseClient supabaseClient,
      SupabaseCurrentUser currentUser) {
    return new SupabaseDeviceTokenRepository(supabaseClient, currentUser);
  }
}
