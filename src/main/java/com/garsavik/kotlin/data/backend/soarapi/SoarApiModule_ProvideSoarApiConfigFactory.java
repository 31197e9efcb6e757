/*
 * Derives the SoarApiConfig binding from a BackendConfig. get() resolves the backend config from
 * its provider and hands it to the module's provideSoarApiConfig. The factory stores no config of
 * its own, so each get() repeats the derivation.
 */
package com.garsavik.kotlin.data.backend.soarapi;

import com.garsavik.kotlin.core.backend.BackendConfig;
import com.garsavik.kotlin.core.backend.SoarApiConfig;

import dagger.internal.Factory;
import dagger.internal.Preconditions;
import dagger.internal.Provider;

public final class SoarApiModule_ProvideSoarApiConfigFactory implements Factory<SoarApiConfig> {
  private final Provider<BackendConfig> backendConfigProvider;

  private SoarApiModule_ProvideSoarApiConfigFactory(
      Provider<BackendConfig> backendConfigProvider) {
    this.backendConfigProvider = backendConfigProvider;
  }

  @Override
  public SoarApiConfig get() {
    return provideSoarApiConfig(backendConfigProvider.get());
  }

  public static SoarApiModule_ProvideSoarApiConfigFactory create(
      Provider<BackendConfig> backendConfigProvider) {
    return new SoarApiModule_ProvideSoarApiConfigFactory(backendConfigProvider);
  }

  public static SoarApiConfig provideSoarApiConfig(BackendConfig backendConfig) {
    // A null result from the module method becomes a NullPointerException here instead of reaching
    // callers that expect a config.
    return Preconditions.checkNotNullFromProvides(SoarApiModule.INSTANCE.provideSoarApiConfig(backendConfig));
  }
}
