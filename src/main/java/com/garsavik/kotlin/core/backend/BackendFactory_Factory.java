/*
 * Builds a BackendFactory from a resolved BackendConfig plus the SupabaseBackend and
 * SoarApiBackend providers themselves. Only the config is fetched when get() runs. Neither backend
 * is built here; each is constructed only if BackendFactory calls its provider. A new
 * BackendFactory is returned on every get().
 */
package com.garsavik.kotlin.core.backend;

import com.garsavik.kotlin.data.backend.soarapi.SoarApiBackend;
import com.garsavik.kotlin.data.backend.supabase.SupabaseBackend;

import dagger.internal.Factory;
import dagger.internal.Provider;

public final class BackendFactory_Factory implements Factory<BackendFactory> {
  private final Provider<BackendConfig> configProvider;

  private final Provider<SupabaseBackend> supabaseBackendProvider;

  private final Provider<SoarApiBackend> soarApiBackendProvider;

  private BackendFactory_Factory(Provider<BackendConfig> configProvider,
      Provider<SupabaseBackend> supabaseBackendProvider,
      Provider<SoarApiBackend> soarApiBackendProvider) {
    this.configProvider = configProvider;
    this.supabaseBackendProvider = supabaseBackendProvider;
    this.soarApiBackendProvider = soarApiBackendProvider;
  }

  /**
   * Passing the provider objects rather than their get() results is what keeps both backends
   * unbuilt at this point.
   */
  @Override
  public BackendFactory get() {
    return newInstance(configProvider.get(), supabaseBackendProvider, soarApiBackendProvider);
  }

  public static BackendFactory_Factory create(Provider<BackendConfig> configProvider,
      Provider<SupabaseBackend> supabaseBackendProvider,
      Provider<SoarApiBackend> soarApiBackendProvider) {
    return new BackendFactory_Factory(configProvider, supabaseBackendProvider, soarApiBackendProvider);
  }

  /**
   * The dagger.internal.Provider values from the fields are accepted as javax.inject.Provider
   * here, which compiles only because the former type is a subtype of the latter.
   */
  public static BackendFactory newInstance(BackendConfig config,
      javax.inject.Provider<SupabaseBackend> supabaseBackendProvider,
      javax.inject.Provider<SoarApiBackend> soarApiBackendProvider) {
    return new BackendFactory(config, supabaseBackendProvider, soarApiBackendProvider);
  }
}
