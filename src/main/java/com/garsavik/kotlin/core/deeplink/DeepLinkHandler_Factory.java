/*
 * Creates DeepLinkHandler, which needs no dependencies. For that reason create() returns one
 * shared factory held in a lazily loaded holder class, while get() still builds a new handler on
 * each call.
 */
package com.garsavik.kotlin.core.deeplink;

import dagger.internal.Factory;

public final class DeepLinkHandler_Factory implements Factory<DeepLinkHandler> {
  @Override
  public DeepLinkHandler get() {
    return newInstance();
  }

  public static DeepLinkHandler_Factory create() {
    return InstanceHolder.INSTANCE;
  }

  public static DeepLinkHandler newInstance() {
    return new DeepLinkHandler();
  }

  private static final class InstanceHolder {
    static final DeepLinkHandler_Factory INSTANCE = new DeepLinkHandler_Factory();
  }
}
