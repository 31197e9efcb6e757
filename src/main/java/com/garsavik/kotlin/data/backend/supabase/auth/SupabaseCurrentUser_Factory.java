/*
 * Builds SupabaseCurrentUser from a single SupabaseClient provider. The provider is stored at
 * create time and is queried only when get() is called.
 */
package com.garsavik.kotlin.data.backend.supabase.auth;

import dagger.internal.Factory;
import dagger.internal.Provider;

import io.github.jan.supabase.SupabaseClient;

public final class SupabaseCurrentUser_Factory implements Factory<SupabaseCurrentUser> {
  private final Provider<SupabaseClient> supabaseClientProvider;

  private SupabaseCurrentUser_Factory(Provider<SupabaseClient> supabaseClientProvider) {
    this.supabaseClientProvider = supabaseClientProvider;
  }

  @Override
  public SupabaseCurrentUser get() {
    // Each call constructs a new SupabaseCurrentUser around the client the provider returns at
    // that moment.
    return newInstance(supabaseClientProvider.get());
  }

  public static SupabaseCurrentUser_Factory create(
      Provider<SupabaseClient> supabaseClientProvider) {
    return new SupabaseCurrentUser_Factory(supabaseClientProvider);
  }

  public static SupabaseCurrentUser newInstance(SupabaseClient supabaseClient) {
    return new SupabaseCurrentUser(supabaseClient);
  }
}
