/*
 * Holds the application component manager and injects SoarApp's fields on the first onCreate call.
 * The supplier builds the component only when generatedComponent is first called, and that first
 * call happens during hiltInternalInject.
 */
package com.garsavik.kotlin;

import android.app.Application;
import androidx.annotation.CallSuper;
import dagger.hilt.android.internal.managers.ApplicationComponentManager;
import dagger.hilt.android.internal.managers.ComponentSupplier;
import dagger.hilt.android.internal.modules.ApplicationContextModule;
import dagger.hilt.internal.GeneratedComponentManagerHolder;
import dagger.hilt.internal.UnsafeCasts;

/**
 * Base class of SoarApp. It owns the singleton component, built on first use, and injects SoarApp
 * once in onCreate before Application.onCreate runs.
 */
public abstract class Hilt_SoarApp extends Application implements GeneratedComponentManagerHolder {
  private boolean injected = false;

  /**
   * The manager calls this supplier on first use. ApplicationContextModule binds this application
   * as the application context for every singleton that asks for one.
   */
  private final ApplicationComponentManager componentManager = new ApplicationComponentManager(new ComponentSupplier() {
    @Override
    public Object get() {
      return DaggerSoarApp_HiltComponents_SingletonC.builder()
          .applicationContextModule(new ApplicationContextModule(Hilt_SoarApp.this))
          .build();
    }
  });

  @Override
  public final ApplicationComponentManager componentManager() {
    return componentManager;
  }

  @Override
  public final Object generatedComponent() {
    return this.componentManager().generatedComponent();
  }

  @CallSuper
  @Override
  public void onCreate() {
    hiltInternalInject();
    super.onCreate();
  }

  protected void hiltInternalInject() {
    // The flag keeps a repeated onCreate call from injecting the fields a second time.
    if (!injected) {
      injected = true;
      // This is a known unsafe cast, but is safe in the only correct use case:
      // SoarApp extends Hilt_SoarApp
      ((SoarApp_GeneratedInjector) generatedComponent()).injectSoarApp(UnsafeCasts.<SoarApp>unsafeCast(this));
    }
  }
}
