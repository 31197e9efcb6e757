/*
 * Builds UploadViewModel instances for dependency injection: create wraps three providers once,
 * and each get call fetches a Context, an UploadsRepository and a SessionController and passes
 * them to newInstance, which calls the constructor. Nothing is cached here, so each get returns a
 * new UploadViewModel.
 */
package com.garsavik.kotlin.feature.upload;

import android.content.Context;

import com.garsavik.kotlin.core.auth.SessionController;
import com.garsavik.kotlin.domain.service.UploadsRepository;

import dagger.internal.Factory;
import dagger.internal.Provider;

public final class UploadViewModel_Factory implements Factory<UploadViewModel> {
  private final Provider<Context> contextProvider;

  private final Provider<UploadsRepository> uploadsRepositoryProvider;

  private final Provider<SessionController> sessionControllerProvider;

  private UploadViewModel_Factory(Provider<Context> contextProvider,
      Provider<UploadsRepository> uploadsRepositoryProvider,
      Provider<SessionController> sessionControllerProvider) {
    this.contextProvider = contextProvider;
    this.uploadsRepositoryProvider = uploadsRepositoryProvider;
    this.sessionControllerProvider = sessionControllerProvider;
  }

  @Override
  public UploadViewModel get() {
    // Providers are read in the constructor's parameter order: context, then repository, then
    // session.
    return newInstance(contextProvider.get(), uploadsRepositoryProvider.get(), sessionControllerProvider.get());
  }

  public static UploadViewModel_Factory create(
      Provider<Context> contextProvider,
      Provider<UploadsRepository> uploadsRepositoryProvider,
      Provider<SessionController> sessionControllerProvider) {
    return new UploadViewModel_Factory(contextProvider, uploadsRepositoryProvider, sessionControllerProvider);
  }

  /**
   * Lets callers that already hold the three dependencies build a view model without going through
   * any providers.
   */
  public static UploadViewModel newInstance(Context context,
      UploadsRepository uploadsRepository, SessionController sessionController) {
    return new UploadViewModel(context, uploadsRepository, sessionController);
  }
}
