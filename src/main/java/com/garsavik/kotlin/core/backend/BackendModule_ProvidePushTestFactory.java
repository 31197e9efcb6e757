/*
 * Exposes a PushTestService obtained from BackendServices through
 * BackendModule.INSTANCE.providePushTest. The BackendServices provider stays unresolved until
 * get() runs.
 */
package com.garsavik.kotlin.core.backend;

import com.garsavik.kotlin.domain.service.BackendServices;
import com.garsavik.kotlin.domain.service.PushTestService;

import dagger.internal.Factory;
import dagger.internal.Preconditions;
import dagger.internal.Provider;

public final class BackendModule_ProvidePushTestFactory implements Factory<PushTestService> {
  private final Provider<BackendServices> servicesProvider;

  private BackendModule_ProvidePushTestFactory(Provider<BackendServices> servicesProvider) {
    this.servicesProvider = servicesProvider;
  }

  /**
   * Fetches BackendServices on every call and hands it to the static providePushTest, with no
   * caching in between.
   */
  @Override
  public PushTestService get() {
    return providePushTest(servicesProvider.get());
  }

  public static BackendModule_ProvidePushTestFactory create(
      Provider<BackendServices> servicesProvider) {
    return new BackendModule_ProvidePushTestFactory(servicesProvider);
  }

  /**
   * Throws a NullPointerException if the module returns null, so every PushTestService handed out
   * is non-null.
   */
  public static PushTestService providePushTest(BackendServices services) {
    return Preconditions.checkNotNullFromProvides(BackendModule.INSTANCE.providePushTest(services));
  }
}
