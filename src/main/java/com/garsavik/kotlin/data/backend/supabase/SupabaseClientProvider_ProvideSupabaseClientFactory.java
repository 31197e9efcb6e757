/*
 * Supplies the SupabaseClient from SupabaseClientProvider.INSTANCE. One shared factory object
 * serves every create() call, and get() just calls provideSupabaseClient().
 */
package com.garsavik.kotlin.data.backend.supabase;

import dagger.internal.Factory;
import dagger.internal.Preconditions;

import io.github.jan.supabase.SupabaseClient;

public final class SupabaseClientProvider_ProvideSupabaseClientFactory implements Factory<SupabaseClient> {
  @Override
  public SupabaseClient get() {
    return provideSupabaseClient();
  }

  public static SupabaseClientProvider_ProvideSupabaseClientFactory create() {
    return InstanceHolder.INSTANCE;
  }

  public static SupabaseClient provideSupabaseClient() {
    // checkNotNullFromProvides throws a NullPointerException if the provider method returns null,
    // instead of letting null reach dependents.
    return Preconditions.checkNotNullFromProvides(SupabaseClientProvider.INSTANCE.provideSupabaseClient());
  }

  private static final class InstanceHolder {
    static final SupabaseClientProvider_ProvideSupabaseClientFactory INSTANCE = new SupabaseClientProvider_ProvideSupabaseClientFactory();
  }
}
