/*
 * Supplies AppErrorBus to Dagger. Each get() builds a new bus around the SentryReporter the
 * provider returns at that moment.
 */
package com.garsavik.kotlin.core.error;

import dagger.internal.Factory;
import dagger.internal.Provider;

public final class AppErrorBus_Factory implements Factory<AppErrorBus> {
  private final Provider<SentryReporter> reporterProvider;

  private AppErrorBus_Factory(Provider<SentryReporter> reporterProvider) {
    this.reporterProvider = reporterProvider;
  }

  @Override
  public AppErrorBus get() {
    return newInstance(reporterProvider.get());
  }

  /**
   * Only the provider is stored, so the reporter is not requested until get() runs.
   */
  public static AppErrorBus_Factory create(Provider<SentryReporter> reporterProvider) {
    return new AppErrorBus_Factory(reporterProvider);
  }

  public static AppErrorBus newInstance(SentryReporter reporter) {
    return new AppErrorBus(reporter);
  }
}
