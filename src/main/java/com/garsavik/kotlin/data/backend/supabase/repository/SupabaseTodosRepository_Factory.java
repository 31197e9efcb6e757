/*
 * Builds SupabaseTodosRepository from providers of SupabaseClient and SupabaseCurrentUser. The
 * providers are kept in final fields from create onward and are consulted only when get() runs.
 */
package com.garsavik.kotlin.data.backend.supabase.repository;

import com.garsavik.kotlin.data.backend.supabase.auth.SupabaseCurrentUser;

import dagger.internal.Factory;
import dagger.internal.Provider;

import io.github.jan.supabase.SupabaseClient;

public final class SupabaseTodosRepository_Factory implements Factory<SupabaseTodosRepository> {
  private final Provider<SupabaseClient> supabaseClientProvider;

  private final Provider<SupabaseCurrentUser> currentUserProvider;

  private SupabaseTodosRepository_Factory(Provider<SupabaseClient> supabaseClientProvider,
      Provider<SupabaseCurrentUser> currentUserProvider) {
    this.supabaseClientProvider = supabaseClientProvider;
    this.currentUserProvider = currentUserProvider;
  }

  @Override
  public SupabaseTodosRepository get() {
    // Gets the client first, then the current user. A new repository is constructed on each call,
    // and a failure in either provider propagates out of get().
    return newInstance(supabaseClientProvider.get(), currentUserProvider.get());
  }

  public static SupabaseTodosRepository_Factory create(
      Provider<SupabaseClient> supabaseClientProvider,
      Provider<SupabaseCurrentUser> currentUserProvider) {
    return new SupabaseTodosRepository_Factory(supabaseClientProvider, currentUserProvider);
  }

  /**
   * Builds the repository straight from the supplied objects, with no provider involved.
   */
  public static SupabaseTodosRepository newInstance(SupabaseClient supabaseClient,
      SupabaseCurrentUser currentUser) {
    return new SupabaseTodosRepository(supabaseClient, currentUser);
  }
}
