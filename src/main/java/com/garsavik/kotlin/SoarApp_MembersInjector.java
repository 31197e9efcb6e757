/*
 * Fills the application object's five injected fields. The constructor stores one provider per
 * dependency, and create is the public way to build the injector. injectMembers takes a value from
 * each provider in a fixed order and passes it to the matching static setter. The setters are
 * public and static so a component holding already-resolved instances can call them directly
 * without the providers.
 */
package com.garsavik.kotlin;

import com.garsavik.kotlin.core.analytics.AnalyticsController;
import com.garsavik.kotlin.core.error.SentryReporter;
import com.garsavik.kotlin.core.purchases.EntitlementForegroundRefresher;
import com.garsavik.kotlin.core.purchases.PurchasesController;
import com.garsavik.kotlin.core.update.UpdateController;

import dagger.MembersInjector;
import dagger.internal.Provider;

public final class SoarApp_MembersInjector implements MembersInjector<SoarApp> {
  /**
   * Providers are kept instead of values, so every injectMembers call invokes get() again; whether
   * that yields a shared or fresh object depends on the binding's scope.
   */
  private final Provider<PurchasesController> purchasesControllerProvider;

  private final Provider<SentryReporter> sentryReporterProvider;

  private final Provider<AnalyticsController> analyticsControllerProvider;

  private final Provider<UpdateController> updateControllerProvider;

  private final Provider<EntitlementForegroundRefresher> entitlementForegroundRefresherProvider;

  private SoarApp_MembersInjector(Provider<PurchasesController> purchasesControllerProvider,
      Provider<SentryReporter> sentryReporterProvider,
      Provider<AnalyticsController> analyticsControllerProvider,
      Provider<UpdateController> updateControllerProvider,
      Provider<EntitlementForegroundRefresher> entitlementForegroundRefresherProvider) {
    this.purchasesControllerProvider = purchasesControllerProvider;
    this.sentryReporterProvider = sentryReporterProvider;
    this.analyticsControllerProvider = analyticsControllerProvider;
    this.updateControllerProvider = updateControllerProvider;
    this.entitlementForegroundRefresherProvider = entitlementForegroundRefresherProvider;
  }

  /**
   * Calls the providers in field order, which fixes the order in which these five dependencies are
   * first obtained. With a null instance, purchasesControllerProvider.get() still runs before the
   * field write throws NullPointerException.
   */
  @Override
  public void injectMembers(SoarApp instance) {
    injectPurchasesController(instance, purchasesControllerProvider.get());
    injectSentryReporter(instance, sentryReporterProvider.get());
    injectAnalyticsController(instance, analyticsControllerProvider.get());
    injectUpdateController(instance, updateControllerProvider.get());
    injectEntitlementForegroundRefresher(instance, entitlementForegroundRefresherProvider.get());
  }

  /**
   * Passes the providers straight to the constructor without checking them for null.
   */
  public static MembersInjector<SoarApp> create(
      Provider<PurchasesController> purchasesControllerProvider,
      Provider<SentryReporter> sentryReporterProvider,
      Provider<AnalyticsController> analyticsControllerProvider,
      Provider<UpdateController> updateControllerProvider,
      Provider<EntitlementForegroundRefresher> entitlementForegroundRefresherProvider) {
    return new SoarApp_MembersInjector(purchasesControllerProvider, sentryReporterProvider, analyticsControllerProvider, updateControllerProvider, entitlementForegroundRefresherProvider);
  }

  /**
   * Writes the field directly, so SoarApp must declare it non-private and visible from this
   * package.
   */
  public static void injectPurchasesController(SoarApp instance,
      PurchasesController purchasesController) {
    instance.purchasesController = purchasesController;
  }

  public static void injectSentryReporter(SoarApp instance, SentryReporter sentryReporter) {
    instance.sentryReporter = sentryReporter;
  }

  public static void injectAnalyticsController(SoarApp instance,
      AnalyticsController analyticsController) {
    instance.analyticsController = analyticsController;
  }

  public static void injectUpdateController(SoarApp instance, UpdateController updateController) {
    instance.updateController = updateController;
  }

  public static void injectEntitlementForegroundRefresher(SoarApp instance,
      EntitlementForegroundRefresher entitlementForegroundRefresher) {
    instance.entitlementForegroundRefresher = entitlementForegroundRefresher;
  }
}
