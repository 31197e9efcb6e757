/*
 * Supplies BackendConfig, which needs no dependencies. create() hands out one shared factory,
 * while get() still constructs a new BackendConfig on each call.
 */
package com.garsavik.kotlin.core.backend;

import dagger.internal.Factory;

public final class BackendConfig_Factory implements Factory<BackendConfig> {
  @Override
  public BackendConfig get() {
    return newInstance();
  }

  public static BackendConfig_Factory create() {
    return InstanceHolder.INSTANCE;
  }

  public static BackendConfig newInstance() {
    return new BackendConfig();
  }

  /**
   * The JVM initialises this holder class once, on its first use, so INSTANCE is created lazily.
   */
  private static final class InstanceHolder {
    static final BackendConfig_Factory INSTANCE = new BackendConfig_Factory();
  }
}
