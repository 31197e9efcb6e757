/*
 * Dagger members injector for MainActivity, holding one provider per injected field. On
 * injectMembers it pulls a value from each provider and assigns it through a matching static
 * method. Only create builds an instance, because the constructor is private. Every injectMembers
 * call asks each provider again, so whether an activity gets shared or fresh objects depends on
 * each binding's scope, not on this class.
 */
package com.garsavik.kotlin;

import com.garsavik.kotlin.core.analytics.AnalyticsController;
import com.garsavik.kotlin.core.auth.SessionController;
import com.garsavik.kotlin.core.biometric.BiometricController;
import com.garsavik.kotlin.core.deeplink.DeepLinkHandler;
import com.garsavik.kotlin.core.error.AppErrorBus;
import com.garsavik.kotlin.core.error.SentryReporter;
import com.garsavik.kotlin.core.legal.ConsentController;
import com.garsavik.kotlin.core.locale.LocaleController;
import com.garsavik.kotlin.core.onboarding.OnboardingController;
import com.garsavik.kotlin.core.rating.RatingController;
import com.garsavik.kotlin.core.ui.theme.ThemeController;
import com.garsavik.kotlin.core.ui.toast.ToastController;
import com.garsavik.kotlin.core.update.UpdateController;

import dagger.MembersInjector;
import dagger.internal.Provider;

/**
 * The static inject methods write MainActivity's fields directly, so those fields must stay reachable
 * from this package.
 */
public final class MainActivity_MembersInjector implements MembersInjector<MainActivity> {
  /**
   * Providers are stored rather than their values, so nothing is created until injectMembers runs.
   */
  private final Provider<LocaleController> localeControllerProvider;

  private final Provider<ThemeController> themeControllerProvider;

  private final Provider<SessionController> sessionControllerProvider;

  private final Provider<OnboardingController> onboardingControllerProvider;

  private final Provider<ConsentController> consentControllerProvider;

  private final Provider<BiometricController> biometricControllerProvider;

  private final Provider<ToastController> toastControllerProvider;

  private final Provider<SentryReporter> sentryReporterProvider;

  private final Provider<AppErrorBus> appErrorBusProvider;

  private final Provider<AnalyticsController> analyticsControllerProvider;

  private final Provider<UpdateController> updateControllerProvider;

  private final Provider<RatingController> ratingControllerProvider;

  /**
   * This is the thirteenth provider; the constructor, create and injectMembers all list the
   * providers in this same order.
   */
  private final Provider<DeepLinkHandler> deepLinkHandlerProvider;

  /**
   * Private, so instances come only from create, which passes the thirteen providers in the same
   * order as these parameters.
   */
  private MainActivity_MembersInjector(Provider<LocaleController> localeControllerProvider,
      Provider<ThemeController> themeControllerProvider,
      Provider<SessionController> sessionControllerProvider,
      Provider<OnboardingController> onboardingControllerProvider,
      Provider<ConsentController> consentControllerProvider,
      Provider<BiometricController> biometricControllerProvider,
      Provider<ToastController> toastControllerProvider,
      Provider<SentryReporter> sentryReporterProvider,
      Provider<AppErrorBus> appErrorBusProvider,
      Provider<AnalyticsController> analyticsControllerProvider,
      Provider<UpdateController> updateControllerProvider,
      Provider<RatingController> ratingControllerProvider,
      Provider<DeepLinkHandler> deepLinkHandlerProvider) {
    // Each provider is kept as given. A null provider is not rejected here and fails only when
    // injectMembers calls get on it.
    this.localeControllerProvider = localeControllerProvider;
    this.themeControllerProvider = themeControllerProvider;
    this.sessionControllerProvider = sessionControllerProvider;
    this.onboardingControllerProvider = onboardingControllerProvider;
    this.consentControllerProvider = consentControllerProvider;
    this.biometricControllerProvider = biometricControllerProvider;
    this.toastControllerProvider = toastControllerProvider;
    this.sentryReporterProvider = sentryReporterProvider;
    this.appErrorBusProvider = appErrorBusProvider;
    this.analyticsControllerProvider = analyticsControllerProvider;
    this.updateControllerProvider = updateControllerProvider;
    this.ratingControllerProvider = ratingControllerProvider;
    this.deepLinkHandlerProvider = deepLinkHandlerProvider;
  }

  /**
   * Fills every field in declaration order, with one provider get per field. Calling it twice on
   * the same activity overwrites each field with whatever the providers return the second time.
   */
  @Override
  public void injectMembers(MainActivity instance) {
    // Each get runs just before its assignment, so if a provider throws, the fields above are
    // already set and those below stay unset.
    injectLocaleController(instance, localeControllerProvider.get());
    injectThemeController(instance, themeControllerProvider.get());
    injectSessionController(instance, sessionControllerProvider.get());
    injectOnboardingController(instance, onboardingControllerProvider.get());
    injectConsentController(instance, consentControllerProvider.get());
    injectBiometricController(instance, biometricControllerProvider.get());
    injectToastController(instance, toastControllerProvider.get());
    injectSentryReporter(instance, sentryReporterProvider.get());
    injectAppErrorBus(instance, appErrorBusProvider.get());
    injectAnalyticsController(instance, analyticsControllerProvider.get());
    injectUpdateController(instance, updateControllerProvider.get());
    injectRatingController(instance, ratingControllerProvider.get());
    injectDeepLinkHandler(instance, deepLinkHandlerProvider.get());
  }

  /**
   * Argument order must match the constructor. Every provider has a distinct type parameter, so a
   * swapped pair fails to compile instead of injecting the wrong object.
   */
  public static MembersInjector<MainActivity> create(Provider<LocaleController> localeControllerProvider,
      Provider<ThemeController> themeControllerProvider,
      Provider<SessionController> sessionControllerProvider,
      Provider<OnboardingController> onboardingControllerProvider,
      Provider<ConsentController> consentControllerProvider,
      Provider<BiometricController> biometricControllerProvider,
      Provider<ToastController> toastControllerProvider,
      Provider<SentryReporter> sentryReporterProvider,
      Provider<AppErrorBus> appErrorBusProvider,
      Provider<AnalyticsController> analyticsControllerProvider,
      Provider<UpdateController> updateControllerProvider,
      Provider<RatingController> ratingControllerProvider,
      Provider<DeepLinkHandler> deepLinkHandlerProvider) {
    // Returns a new injector on each call and keeps no cache.
    return new MainActivity_MembersInjector(localeControllerProvider, themeControllerProvider, sessionControllerProvider, onboardingControllerProvider, consentControllerProvider, biometricControllerProvider, toastControllerProvider, sentryReporterProvider, appErrorBusProvider, analyticsControllerProvider, updateControllerProvider, ratingControllerProvider, deepLinkHandlerProvider);
  }

  /**
   * Writes the field directly, so MainActivity.localeController must be visible to this package
   * and must not be private; the same holds for every field set below.
   */
  public static void injectLocaleController(MainActivity instance, LocaleController localeController) {
    instance.localeController = localeController;
  }

  /**
   * Overwrites any earlier value; nothing checks that the field was unset.
   */
  public static void injectThemeController(MainActivity instance, ThemeController themeController) {
    instance.themeController = themeController;
  }

  public static void injectSessionController(MainActivity instance, SessionController sessionController) {
    instance.sessionController = sessionController;
  }

  public static void injectOnboardingController(MainActivity instance, OnboardingController onboardingController) {
    instance.onboardingController = onboardingController;
  }

  public static void injectConsentController(MainActivity instance, ConsentController consentController) {
    instance.consentController = consentController;
  }

  /**
   * No null check: the value is stored exactly as passed.
   */
  public static void injectBiometricController(MainActivity instance, BiometricController biometricController) {
    instance.biometricController = biometricController;
  }

  public static void injectToastController(MainActivity instance, ToastController toastController) {
    instance.toastController = toastController;
  }

  /**
   * Public and static, so one field can be set without building an injector or supplying the other
   * twelve providers.
   */
  public static void injectSentryReporter(MainActivity instance, SentryReporter sentryReporter) {
    instance.sentryReporter = sentryReporter;
  }

  public static void injectAppErrorBus(MainActivity instance, AppErrorBus appErrorBus) {
    instance.appErrorBus = appErrorBus;
  }

  public static void injectAnalyticsController(MainActivity instance, AnalyticsController analyticsController) {
    instance.analyticsController = analyticsController;
  }

  public static void injectUpdateController(MainActivity instance, UpdateController updateController) {
    instance.updateController = updateController;
  }

  public static void injectRatingController(MainActivity instance, RatingController ratingController) {
    instance.ratingController = ratingController;
  }

  /**
   * In injectMembers this is assigned last, after every controller field is already set.
   */
  public static void injectDeepLinkHandler(MainActivity instance, DeepLinkHandler deepLinkHandler) {
    instance.deepLinkHandler = deepLinkHandler;
  }
}
