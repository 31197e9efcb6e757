/*
 * Supplies the Ktor HttpClient binding from the module's provideSoarApiHttpClient. That method
 * takes no dependencies, so the factory has no fields.
 */
package com.garsavik.kotlin.data.backend.soarapi;

import dagger.internal.Factory;
import dagger.internal.Preconditions;

import io.ktor.client.HttpClient;

public final class SoarApiModule_ProvideSoarApiHttpClientFactory implements Factory<HttpClient> {
  @Override
  public HttpClient get() {
    return provideSoarApiHttpClient();
  }

  public static SoarApiModule_ProvideSoarApiHttpClientFactory create() {
    return InstanceHolder.INSTANCE;
  }

  public static HttpClient provideSoarApiHttpClient() {
    return Preconditions.checkNotNullFromProvides(SoarApiModule.INSTANCE.provideSoarApiHttpClient());
  }

  /**
   * The holder class defers creating the single stateless factory until create() is first called.
   * JVM class initialization runs this once, so every create() returns the same object.
   */
  private static final class InstanceHolder {
    static final SoarApiModule_ProvideSoarApiHttpClientFactory INSTANCE = new SoarApiModule_ProvideSoarApiHttpClientFactory();
  }
}
