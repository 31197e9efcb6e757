/*
 * Builds SupabaseUploadsRepository from a SupabaseClient provider and a SupabaseCurrentUser
 * provider. create is the entry point because the constructor is private, and get() turns the two
 * providers into constructor arguments through newInstance.
 */
package com.garsavik.kotlin.data.backend.supabase.repository;

import com.garsavik.kotlin.data.backend.supabase.auth.SupabaseCurrentUser;

import dagger.internal.Factory;
import dagger.internal.Provider;

import io.github.jan.supabase.SupabaseClient;

public final class SupabaseUploadsRepository_Factory implements Factory<SupabaseUploadsRepository> {
  private final Provider<SupabaseClient> supabaseClientProvider;

  private final Provider<SupabaseCurrentUser> currentUserProvider;

  private SupabaseUploadsRepository_Factory(Provider<SupabaseClient> supabaseClientProvider,
      Provider<SupabaseCurrentUser> currentUserProvider) {
    this.supabaseClientProvider = supabaseClientProvider;
    this.currentUserProvider = currentUserProvider;
  }

  @Override
  public SupabaseUploadsRepository get() {
    // Asks the client provider before the current-user provider and constructs a new repository on
    // each call. An exception from either provider is not caught here.
    return newInstance(supabaseClientProvider.get(), currentUserProvider.get());
  }

  public static SupabaseUploadsRepository_Factory create(
      Provider<SupabaseClient> supabaseClientProvider,
      Provider<SupabaseCurrentUser> currentUserProvider) {
    return new SupabaseUploadsRepository_Factory(supabaseClientProvider, currentUserProvider);
  }

  /**
   * Takes both dependencies directly, without providers.
   */
  public static SupabaseUploadsRepository newInstance(SupabaseClient supabaseClient,
      SupabaseCurrentUser currentUser) {
    return new SupabaseUploadsRepository(supabaseClient, currentUser);
  }
}
