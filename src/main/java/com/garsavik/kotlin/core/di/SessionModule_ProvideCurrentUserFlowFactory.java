/*
 * Exposes the current-user Flow<AppUser> to Dagger. On each get(), it takes a SessionController
 * from its provider and passes it to provideCurrentUserFlow on the SessionModule object. The flow
 * that method returns is handed back unchanged once it passes a null check.
 */
package com.garsavik.kotlin.core.di;

import com.garsavik.kotlin.core.auth.SessionController;
import com.garsavik.kotlin.domain.model.AppUser;

import dagger.internal.Factory;
import dagger.internal.Preconditions;
import dagger.internal.Provider;

import kotlinx.coroutines.flow.Flow;

public final class SessionModule_ProvideCurrentUserFlowFactory implements Factory<Flow<AppUser>> {
  private final Provider<SessionController> controllerProvider;

  private SessionModule_ProvideCurrentUserFlowFactory(
      Provider<SessionController> controllerProvider) {
    this.controllerProvider = controllerProvider;
  }

  @Override
  public Flow<AppUser> get() {
    return provideCurrentUserFlow(controllerProvider.get());
  }

  public static SessionModule_ProvideCurrentUserFlowFactory create(
      Provider<SessionController> controllerProvider) {
    return new SessionModule_ProvideCurrentUserFlowFactory(controllerProvider);
  }

  public static Flow<AppUser> provideCurrentUserFlow(SessionController controller) {
    // If the module method returns null, checkNotNullFromProvides throws a NullPointerException
    // here rather than letting a null dependency reach a consumer.
    return Preconditions.checkNotNullFromProvides(SessionModule.INSTANCE.provideCurrentUserFlow(controller));
  }
}
