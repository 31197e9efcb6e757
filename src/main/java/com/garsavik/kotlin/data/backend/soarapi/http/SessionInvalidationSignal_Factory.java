/*
 * Supplies SessionInvalidationSignal objects through Dagger. The signal takes no dependencies, so
 * create hands back one shared factory, while each get still builds a new signal.
 */
package com.garsavik.kotlin.data.backend.soarapi.http;

import dagger.internal.Factory;

public final class SessionInvalidationSignal_Factory implements Factory<SessionInvalidationSignal> {
  @Override
  public SessionInvalidationSignal get() {
    return newInstance();
  }

  public static SessionInvalidationSignal_Factory create() {
    return InstanceHolder.INSTANCE;
  }

  public static SessionInvalidationSignal newInstance() {
    return new SessionInvalidationSignal();
  }

  /**
   * The holder class builds INSTANCE once, when create first reads it.
   */
  private static final class InstanceHolder {
    static final SessionInvalidationSignal_Factory INSTANCE = new SessionInvalidationSignal_Factory();
  }
}
