package com.garsavik.kotlin;

import android.app.Activity;
import android.app.Service;
import android.view.View;

import androidx.datastore.core.DataStore;
import androidx.datastore.preferences.core.Preferences;
import androidx.fragment.app.Fragment;
import androidx.lifecycle.SavedStateHandle;
import androidx.lifecycle.ViewModel;

import com.google.common.collect.ImmutableMap;
import com.google.common.collect.ImmutableSet;
import com.garsavik.kotlin.core.analytics.AnalyticsController;
import com.garsavik.kotlin.core.auth.CredentialManagerGoogleSignInController;
import com.garsavik.kotlin.core.auth.SessionController;
import com.garsavik.kotlin.core.backend.Backend;
import com.garsavik.kotlin.core.backend.BackendConfig;
import com.garsavik.kotlin.core.backend.BackendFactory;
import com.garsavik.kotlin.core.backend.BackendModule_ProvideAccountFactory;
import com.garsavik.kotlin.core.backend.BackendModule_ProvideAuthFactory;
import com.garsavik.kotlin.core.backend.BackendModule_ProvideBackendFactory;
import com.garsavik.kotlin.core.backend.BackendModule_ProvideBackendServicesFactory;
import com.garsavik.kotlin.core.backend.BackendModule_ProvideDeviceTokensFactory;
import com.garsavik.kotlin.core.backend.BackendModule_ProvideProfileFactory;
import com.garsavik.kotlin.core.backend.BackendModule_ProvidePushTestFactory;
import com.garsavik.kotlin.core.backend.BackendModule_ProvideSubscriptionsFactory;
import com.garsavik.kotlin.core.backend.BackendModule_ProvideTodosFactory;
import com.garsavik.kotlin.core.backend.BackendModule_ProvideUploadsFactory;
import com.garsavik.kotlin.core.backend.SoarApiConfig;
import com.garsavik.kotlin.core.biometric.BiometricController;
import com.garsavik.kotlin.core.deeplink.DeepLinkHandler;
import com.garsavik.kotlin.core.di.CoroutineModule_ProvideApplicationScopeFactory;
import com.garsavik.kotlin.core.di.DataStoreModule_ProvidePreferencesDataStoreFactory;
import com.garsavik.kotlin.core.di.SessionModule_ProvideCurrentUserFlowFactory;
import com.garsavik.kotlin.core.error.AppErrorBus;
import com.garsavik.kotlin.core.error.SentryReporter;
import com.garsavik.kotlin.core.haptics.Haptics;
import com.garsavik.kotlin.core.legal.ConsentController;
import com.garsavik.kotlin.core.locale.LocaleController;
import com.garsavik.kotlin.core.onboarding.OnboardingController;
import com.garsavik.kotlin.core.purchases.EntitlementController;
import com.garsavik.kotlin.core.purchases.EntitlementForegroundRefresher;
import com.garsavik.kotlin.core.purchases.PremiumGateViewModel;
import com.garsavik.kotlin.core.purchases.PremiumGateViewModel_HiltModules;
import com.garsavik.kotlin.core.purchases.PremiumGateViewModel_HiltModules_BindsModule_Binds_LazyMapKey;
import com.garsavik.kotlin.core.purchases.PremiumGateViewModel_HiltModules_KeyModule_Provide_LazyMapKey;
import com.garsavik.kotlin.core.purchases.PurchasesController;
import com.garsavik.kotlin.core.rating.RatingController;
import com.garsavik.kotlin.core.ui.theme.ThemeController;
import com.garsavik.kotlin.core.ui.toast.ToastController;
import com.garsavik.kotlin.core.update.UpdateController;
import com.garsavik.kotlin.data.backend.soarapi.SoarApiBackend;
import com.garsavik.kotlin.data.backend.soarapi.SoarApiModule_ProvideSecureTokenStoreFactory;
import com.garsavik.kotlin.data.backend.soarapi.SoarApiModule_ProvideSoarApiConfigFactory;
import com.garsavik.kotlin.data.backend.soarapi.SoarApiModule_ProvideSoarApiHttpClientFactory;
import com.garsavik.kotlin.data.backend.soarapi.auth.SoarApiAccountService;
import com.garsavik.kotlin.data.backend.soarapi.auth.SoarApiAuthService;
import com.garsavik.kotlin.data.backend.soarapi.http.AndroidKeystoreTokenStore;
import com.garsavik.kotlin.data.backend.soarapi.http.SecureTokenStore;
import com.garsavik.kotlin.data.backend.soarapi.http.SessionInvalidationSignal;
import com.garsavik.kotlin.data.backend.soarapi.http.SoarApiHttpClient;
import com.garsavik.kotlin.data.backend.soarapi.repository.SoarApiDeviceTokenRepository;
import com.garsavik.kotlin.data.backend.soarapi.repository.SoarApiProfileRepository;
import com.garsavik.kotlin.data.backend.soarapi.repository.SoarApiSubscriptionRepository;
import com.garsavik.kotlin.data.backend.soarapi.repository.SoarApiTodosRepository;
import com.garsavik.kotlin.data.backend.soarapi.repository.SoarApiUploadsRepository;
import com.garsavik.kotlin.data.backend.soarapi.session.SoarApiSessionCoordinator;
import com.garsavik.kotlin.data.backend.supabase.SupabaseBackend;
import com.garsavik.kotlin.data.backend.supabase.SupabaseClientProvider_ProvideSupabaseClientFactory;
import com.garsavik.kotlin.data.backend.supabase.auth.SupabaseAccountService;
import com.garsavik.kotlin.data.backend.supabase.auth.SupabaseAuthService;
import com.garsavik.kotlin.data.backend.supabase.auth.SupabaseCurrentUser;
import com.garsavik.kotlin.data.backend.supabase.repository.SupabaseDeviceTokenRepository;
import com.garsavik.kotlin.data.backend.supabase.repository.SupabaseProfileRepository;
import com.garsavik.kotlin.data.backend.supabase.repository.SupabaseSubscriptionRepository;
import com.garsavik.kotlin.data.backend.supabase.repository.SupabaseTestPushService;
import com.garsavik.kotlin.data.backend.supabase.repository.SupabaseTodosRepository;
import com.garsavik.kotlin.data.backend.supabase.repository.SupabaseUploadsRepository;
import com.garsavik.kotlin.data.local.AppPreferences;
import com.garsavik.kotlin.data.notifications.FcmService;
import com.garsavik.kotlin.data.notifications.FcmService_MembersInjector;
import com.garsavik.kotlin.data.notifications.NotificationsRepository;
import com.garsavik.kotlin.domain.model.AppUser;
import com.garsavik.kotlin.domain.service.AccountService;
import com.garsavik.kotlin.domain.service.AuthService;
import com.garsavik.kotlin.domain.service.BackendServices;
import com.garsavik.kotlin.domain.service.DeviceTokenRepository;
import com.garsavik.kotlin.domain.service.ProfileRepository;
import com.garsavik.kotlin.domain.service.PushTestService;
import com.garsavik.kotlin.domain.service.SubscriptionRepository;
import com.garsavik.kotlin.domain.service.TodosRepository;
import com.garsavik.kotlin.domain.service.UploadsRepository;
import com.garsavik.kotlin.feature.auth.forgot.ForgotPasswordViewModel;
import com.garsavik.kotlin.feature.auth.forgot.ForgotPasswordViewModel_HiltModules;
import com.garsavik.kotlin.feature.auth.forgot.ForgotPasswordViewModel_HiltModules_BindsModule_Binds_LazyMapKey;
import com.garsavik.kotlin.feature.auth.forgot.ForgotPasswordViewModel_HiltModules_KeyModule_Provide_LazyMapKey;
import com.garsavik.kotlin.feature.auth.forgot.ResetPasswordViewModel;
import com.garsavik.kotlin.feature.auth.forgot.ResetPasswordViewModel_HiltModules;
import com.garsavik.kotlin.feature.auth.forgot.ResetPasswordViewModel_HiltModules_BindsModule_Binds_LazyMapKey;
import com.garsavik.kotlin.feature.auth.forgot.ResetPasswordViewModel_HiltModules_KeyModule_Provide_LazyMapKey;
import com.garsavik.kotlin.feature.auth.login.LoginViewModel;
import com.garsavik.kotlin.feature.auth.login.LoginViewModel_HiltModules;
import com.garsavik.kotlin.feature.auth.login.LoginViewModel_HiltModules_BindsModule_Binds_LazyMapKey;
import com.garsavik.kotlin.feature.auth.login.LoginViewModel_HiltModules_KeyModule_Provide_LazyMapKey;
import com.garsavik.kotlin.feature.auth.signup.SignUpViewModel;
import com.garsavik.kotlin.feature.auth.signup.SignUpViewModel_HiltModules;
import com.garsavik.kotlin.feature.auth.signup.SignUpViewModel_HiltModules_BindsModule_Binds_LazyMapKey;
import com.garsavik.kotlin.feature.auth.signup.SignUpViewModel_HiltModules_KeyModule_Provide_LazyMapKey;
import com.garsavik.kotlin.feature.auth.signup.VerifyEmailViewModel;
import com.garsavik.kotlin.feature.auth.signup.VerifyEmailViewModel_HiltModules;
import com.garsavik.kotlin.feature.auth.signup.VerifyEmailViewModel_HiltModules_BindsModule_Binds_LazyMapKey;
import com.garsavik.kotlin.feature.auth.signup.VerifyEmailViewModel_HiltModules_KeyModule_Provide_LazyMapKey;
import com.garsavik.kotlin.feature.component.ComponentDemoViewModel;
import com.garsavik.kotlin.feature.component.ComponentDemoViewModel_HiltModules;
import com.garsavik.kotlin.feature.component.ComponentDemoViewModel_HiltModules_BindsModule_Binds_LazyMapKey;
import com.garsavik.kotlin.feature.component.ComponentDemoViewModel_HiltModules_KeyModule_Provide_LazyMapKey;
import com.garsavik.kotlin.feature.guide.GuideIndexViewModel;
import com.garsavik.kotlin.feature.guide.GuideIndexViewModel_HiltModules;
import com.garsavik.kotlin.feature.guide.GuideIndexViewModel_HiltModules_BindsModule_Binds_LazyMapKey;
import com.garsavik.kotlin.feature.guide.GuideIndexViewModel_HiltModules_KeyModule_Provide_LazyMapKey;
import com.garsavik.kotlin.feature.home.HomeViewModel;
import com.garsavik.kotlin.feature.home.HomeViewModel_HiltModules;
import com.garsavik.kotlin.feature.home.HomeViewModel_HiltModules_BindsModule_Binds_LazyMapKey;
import com.garsavik.kotlin.feature.home.HomeViewModel_HiltModules_KeyModule_Provide_LazyMapKey;
import com.garsavik.kotlin.feature.legal.LegalIndexViewModel;
import com.garsavik.kotlin.feature.legal.LegalIndexViewModel_HiltModules;
import com.garsavik.kotlin.feature.legal.LegalIndexViewModel_HiltModules_BindsModule_Binds_LazyMapKey;
import com.garsavik.kotlin.feature.legal.LegalIndexViewModel_HiltModules_KeyModule_Provide_LazyMapKey;
import com.garsavik.kotlin.feature.main.MainShellViewModel;
import com.garsavik.kotlin.feature.main.MainShellViewModel_HiltModules;
import com.garsavik.kotlin.feature.main.MainShellViewModel_HiltModules_BindsModule_Binds_LazyMapKey;
import com.garsavik.kotlin.feature.main.MainShellViewModel_HiltModules_KeyModule_Provide_LazyMapKey;
import com.garsavik.kotlin.feature.notifications.NotificationsViewModel;
import com.garsavik.kotlin.feature.notifications.NotificationsViewModel_HiltModules;
import com.garsavik.kotlin.feature.notifications.NotificationsViewModel_HiltModules_BindsModule_Binds_LazyMapKey;
import com.garsavik.kotlin.feature.notifications.NotificationsViewModel_HiltModules_KeyModule_Provide_LazyMapKey;
import com.garsavik.kotlin.feature.paywall.ManageSubscriptionViewModel;
import com.garsavik.kotlin.feature.paywall.ManageSubscriptionViewModel_HiltModules;
import com.garsavik.kotlin.feature.paywall.ManageSubscriptionViewModel_HiltModules_BindsModule_Binds_LazyMapKey;
import com.garsavik.kotlin.feature.paywall.ManageSubscriptionViewModel_HiltModules_KeyModule_Provide_LazyMapKey;
import com.garsavik.kotlin.feature.paywall.PaywallViewModel;
import com.garsavik.kotlin.feature.paywall.PaywallViewModel_HiltModules;
import com.garsavik.kotlin.feature.paywall.PaywallViewModel_HiltModules_BindsModule_Binds_LazyMapKey;
import com.garsavik.kotlin.feature.paywall.PaywallViewModel_HiltModules_KeyModule_Provide_LazyMapKey;
import com.garsavik.kotlin.feature.profile.AccountSecurityViewModel;
import com.garsavik.kotlin.feature.profile.AccountSecurityViewModel_HiltModules;
import com.garsavik.kotlin.feature.profile.AccountSecurityViewModel_HiltModules_BindsModule_Binds_LazyMapKey;
import com.garsavik.kotlin.feature.profile.AccountSecurityViewModel_HiltModules_KeyModule_Provide_LazyMapKey;
import com.garsavik.kotlin.feature.profile.MeViewModel;
import com.garsavik.kotlin.feature.profile.MeViewModel_HiltModules;
import com.garsavik.kotlin.feature.profile.MeViewModel_HiltModules_BindsModule_Binds_LazyMapKey;
import com.garsavik.kotlin.feature.profile.MeViewModel_HiltModules_KeyModule_Provide_LazyMapKey;
import com.garsavik.kotlin.feature.profile.PersonalInfoViewModel;
import com.garsavik.kotlin.feature.profile.PersonalInfoViewModel_HiltModules;
import com.garsavik.kotlin.feature.profile.PersonalInfoViewModel_HiltModules_BindsModule_Binds_LazyMapKey;
import com.garsavik.kotlin.feature.profile.PersonalInfoViewModel_HiltModules_KeyModule_Provide_LazyMapKey;
import com.garsavik.kotlin.feature.showcase.AuthShowcaseViewModel;
import com.garsavik.kotlin.feature.showcase.AuthShowcaseViewModel_HiltModules;
import com.garsavik.kotlin.feature.showcase.AuthShowcaseViewModel_HiltModules_BindsModule_Binds_LazyMapKey;
import com.garsavik.kotlin.feature.showcase.AuthShowcaseViewModel_HiltModules_KeyModule_Provide_LazyMapKey;
import com.garsavik.kotlin.feature.showcase.DeepLinksShowcaseViewModel;
import com.garsavik.kotlin.feature.showcase.DeepLinksShowcaseViewModel_HiltModules;
import com.garsavik.kotlin.feature.showcase.DeepLinksShowcaseViewModel_HiltModules_BindsModule_Binds_LazyMapKey;
import com.garsavik.kotlin.feature.showcase.DeepLinksShowcaseViewModel_HiltModules_KeyModule_Provide_LazyMapKey;
import com.garsavik.kotlin.feature.showcase.HapticsShowcaseViewModel;
import com.garsavik.kotlin.feature.showcase.HapticsShowcaseViewModel_HiltModules;
import com.garsavik.kotlin.feature.showcase.HapticsShowcaseViewModel_HiltModules_BindsModule_Binds_LazyMapKey;
import com.garsavik.kotlin.feature.showcase.HapticsShowcaseViewModel_HiltModules_KeyModule_Provide_LazyMapKey;
import com.garsavik.kotlin.feature.showcase.RatingShowcaseViewModel;
import com.garsavik.kotlin.feature.showcase.RatingShowcaseViewModel_HiltModules;
import com.garsavik.kotlin.feature.showcase.RatingShowcaseViewModel_HiltModules_BindsModule_Binds_LazyMapKey;
import com.garsavik.kotlin.feature.showcase.RatingShowcaseViewModel_HiltModules_KeyModule_Provide_LazyMapKey;
import com.garsavik.kotlin.feature.showcase.ThemeShowcaseViewModel;
import com.garsavik.kotlin.feature.showcase.ThemeShowcaseViewModel_HiltModules;
import com.garsavik.kotlin.feature.showcase.ThemeShowcaseViewModel_HiltModules_BindsModule_Binds_LazyMapKey;
import com.garsavik.kotlin.feature.showcase.ThemeShowcaseViewModel_HiltModules_KeyModule_Provide_LazyMapKey;
import com.garsavik.kotlin.feature.todos.TodosViewModel;
import com.garsavik.kotlin.feature.todos.TodosViewModel_HiltModules;
import com.garsavik.kotlin.feature.todos.TodosViewModel_HiltModules_BindsModule_Binds_LazyMapKey;
import com.garsavik.kotlin.feature.todos.TodosViewModel_HiltModules_KeyModule_Provide_LazyMapKey;
import com.garsavik.kotlin.feature.upload.UploadViewModel;
import com.garsavik.kotlin.feature.upload.UploadViewModel_HiltModules;
import com.garsavik.kotlin.feature.upload.UploadViewModel_HiltModules_BindsModule_Binds_LazyMapKey;
import com.garsavik.kotlin.feature.upload.UploadViewModel_HiltModules_KeyModule_Provide_LazyMapKey;

import dagger.hilt.android.ActivityRetainedLifecycle;
import dagger.hilt.android.ViewModelLifecycle;
import dagger.hilt.android.internal.builders.ActivityComponentBuilder;
import dagger.hilt.android.internal.builders.ActivityRetainedComponentBuilder;
import dagger.hilt.android.internal.builders.FragmentComponentBuilder;
import dagger.hilt.android.internal.builders.ServiceComponentBuilder;
import dagger.hilt.android.internal.builders.ViewComponentBuilder;
import dagger.hilt.android.internal.builders.ViewModelComponentBuilder;
import dagger.hilt.android.internal.builders.ViewWithFragmentComponentBuilder;
import dagger.hilt.android.internal.lifecycle.DefaultViewModelFactories;
import dagger.hilt.android.internal.lifecycle.DefaultViewModelFactories_InternalFactoryFactory_Factory;
import dagger.hilt.android.internal.managers.ActivityRetainedComponentManager_LifecycleModule_ProvideActivityRetainedLifecycleFactory;
import dagger.hilt.android.internal.managers.SavedStateHandleHolder;
import dagger.hilt.android.internal.modules.ApplicationContextModule;
import dagger.hilt.android.internal.modules.ApplicationContextModule_ProvideContextFactory;
import dagger.internal.DoubleCheck;
import dagger.internal.LazyClassKeyMap;
import dagger.internal.Preconditions;
import dagger.internal.Provider;

import io.github.jan.supabase.SupabaseClient;
import io.ktor.client.HttpClient;

import java.util.Map;
import java.util.Set;

import kotlinx.coroutines.CoroutineScope;
import kotlinx.coroutines.flow.Flow;

/**
 * Entry point of the graph. It is never instantiated, because its only constructor is private;
 * callers start from builder() and receive the SingletonCImpl inside this class, typed as
 * SoarApp_HiltComponents.SingletonC.
 */
public final class DaggerSoarApp_HiltComponents_SingletonC {
  private DaggerSoarApp_HiltComponents_SingletonC() {
  }

  /**
   * Returns a new, empty Builder each time; no state is shared between builders, so two builds
   * give two independent graphs with separate singletons.
   */
  public static Builder builder() {
    return new Builder();
  }

  /**
   * Collects the only external input of the graph, the ApplicationContextModule that later
   * supplies the application Context to every provider needing one (purchases, analytics, haptics,
   * token store, data store and others).
   */
  public static final class Builder {
    private ApplicationContextModule applicationContextModule;

    private Builder() {
    }

    /**
     * Rejects null at once through Preconditions.checkNotNull, so a missing module fails here with
     * a NullPointerException rather than later, deep inside some provider. Calling it twice keeps
     * the last module.
     */
    public Builder applicationContextModule(ApplicationContextModule applicationContextModule) {
      this.applicationContextModule = Preconditions.checkNotNull(applicationContextModule);
      return this;
    }

    /**
     * checkBuilderRequirement throws IllegalStateException if applicationContextModule was never
     * set, so build() must follow the setter. Building the SingletonCImpl assigns every provider
     * field but constructs no service objects yet; those are made on first get().
     */
    public SoarApp_HiltComponents.SingletonC build() {
      Preconditions.checkBuilderRequirement(applicationContextModule, ApplicationContextModule.class);
      return new SingletonCImpl(applicationContextModule);
    }
  }

  /**
   * Builder for the activity-retained component, the level that survives configuration changes. It
   * keeps the singleton so the retained component and everything below it can reach
   * application-wide providers.
   */
  private static final class ActivityRetainedCBuilder implements SoarApp_HiltComponents.ActivityRetainedC.Builder {
    private final SingletonCImpl singletonCImpl;

    private SavedStateHandleHolder savedStateHandleHolder;

    private ActivityRetainedCBuilder(SingletonCImpl singletonCImpl) {
      this.singletonCImpl = singletonCImpl;
    }

    @Override
    public ActivityRetainedCBuilder savedStateHandleHolder(
        SavedStateHandleHolder savedStateHandleHolder) {
      // The holder is required; null is refused here, and build() refuses an unset holder.
      this.savedStateHandleHolder = Preconditions.checkNotNull(savedStateHandleHolder);
      return this;
    }

    @Override
    public SoarApp_HiltComponents.ActivityRetainedC build() {
      Preconditions.checkBuilderRequirement(savedStateHandleHolder, SavedStateHandleHolder.class);
      // Each build() produces a separate ActivityRetainedCImpl with its own lifecycle provider, so
      // retained state is not shared between different retained components.
      return new ActivityRetainedCImpl(singletonCImpl, savedStateHandleHolder);
    }
  }

  /**
   * Builder for a per-activity component. It carries both ancestors because the activity component
   * needs the singleton for injection and the retained component to create view-model builders.
   */
  private static final class ActivityCBuilder implements SoarApp_HiltComponents.ActivityC.Builder {
    private final SingletonCImpl singletonCImpl;

    private final ActivityRetainedCImpl activityRetainedCImpl;

    private Activity activity;

    private ActivityCBuilder(SingletonCImpl singletonCImpl,
        ActivityRetainedCImpl activityRetainedCImpl) {
      this.singletonCImpl = singletonCImpl;
      this.activityRetainedCImpl = activityRetainedCImpl;
    }

    @Override
    public ActivityCBuilder activity(Activity activity) {
      // The Activity is checked for null but is only passed to the ActivityCImpl constructor,
      // which does not store it, so no provider here can reach the Activity instance.
      this.activity = Preconditions.checkNotNull(activity);
      return this;
    }

    @Override
    public SoarApp_HiltComponents.ActivityC build() {
      Preconditions.checkBuilderRequirement(activity, Activity.class);
      // A new ActivityCImpl per build() call; nothing in it is cached across activities.
      return new ActivityCImpl(singletonCImpl, activityRetainedCImpl, activity);
    }
  }

  /**
   * Builder for a fragment component, holding all three ancestors so the fragment can both reuse
   * the activity's view-model factory and hand the full chain down to views inside the fragment.
   */
  private static final class FragmentCBuilder implements SoarApp_HiltComponents.FragmentC.Builder {
    private final SingletonCImpl singletonCImpl;

    private final ActivityRetainedCImpl activityRetainedCImpl;

    private final ActivityCImpl activityCImpl;

    private Fragment fragment;

    private FragmentCBuilder(SingletonCImpl singletonCImpl,
        ActivityRetainedCImpl activityRetainedCImpl, ActivityCImpl activityCImpl) {
      this.singletonCImpl = singletonCImpl;
      this.activityRetainedCImpl = activityRetainedCImpl;
      this.activityCImpl = activityCImpl;
    }

    @Override
    public FragmentCBuilder fragment(Fragment fragment) {
      // Null fragments are rejected; build() additionally fails with IllegalStateException if
      // fragment() was never called.
      this.fragment = Preconditions.checkNotNull(fragment);
      return this;
    }

    @Override
    public SoarApp_HiltComponents.FragmentC build() {
      Preconditions.checkBuilderRequirement(fragment, Fragment.class);
      return new FragmentCImpl(singletonCImpl, activityRetainedCImpl, activityCImpl, fragment);
    }
  }

  /**
   * Builder for views created under a fragment. It needs the whole chain of four ancestors, from
   * singleton down to fragment, because its component sits at the deepest level of the tree.
   */
  private static final class ViewWithFragmentCBuilder implements SoarApp_HiltComponents.ViewWithFragmentC.Builder {
    private final SingletonCImpl singletonCImpl;

    private final ActivityRetainedCImpl activityRetainedCImpl;

    private final ActivityCImpl activityCImpl;

    private final FragmentCImpl fragmentCImpl;

    private View view;

    private ViewWithFragmentCBuilder(SingletonCImpl singletonCImpl,
        ActivityRetainedCImpl activityRetainedCImpl, ActivityCImpl activityCImpl,
        FragmentCImpl fragmentCImpl) {
      this.singletonCImpl = singletonCImpl;
      this.activityRetainedCImpl = activityRetainedCImpl;
      this.activityCImpl = activityCImpl;
      this.fragmentCImpl = fragmentCImpl;
    }

    @Override
    public ViewWithFragmentCBuilder view(View view) {
      this.view = Preconditions.checkNotNull(view);
      return this;
    }

    @Override
    public SoarApp_HiltComponents.ViewWithFragmentC build() {
      Preconditions.checkBuilderRequirement(view, View.class);
      return new ViewWithFragmentCImpl(singletonCImpl, activityRetainedCImpl, activityCImpl, fragmentCImpl, view);
    }
  }

  /**
   * Builder for views attached directly to an activity, not a fragment; unlike
   * ViewWithFragmentCBuilder it has no fragment ancestor.
   */
  private static final class ViewCBuilder implements SoarApp_HiltComponents.ViewC.Builder {
    private final SingletonCImpl singletonCImpl;

    private final ActivityRetainedCImpl activityRetainedCImpl;

    private final ActivityCImpl activityCImpl;

    private View view;

    private ViewCBuilder(SingletonCImpl singletonCImpl,
        ActivityRetainedCImpl activityRetainedCImpl, ActivityCImpl activityCImpl) {
      this.singletonCImpl = singletonCImpl;
      this.activityRetainedCImpl = activityRetainedCImpl;
      this.activityCImpl = activityCImpl;
    }

    @Override
    public ViewCBuilder view(View view) {
      this.view = Preconditions.checkNotNull(view);
      return this;
    }

    @Override
    public SoarApp_HiltComponents.ViewC build() {
      Preconditions.checkBuilderRequirement(view, View.class);
      return new ViewCImpl(singletonCImpl, activityRetainedCImpl, activityCImpl, view);
    }
  }

  /**
   * Builder for the per-view-model component. It hangs off the activity-retained level, not the
   * activity, so view models it creates can outlive a single Activity instance.
   */
  private static final class ViewModelCBuilder implements SoarApp_HiltComponents.ViewModelC.Builder {
    private final SingletonCImpl singletonCImpl;

    private final ActivityRetainedCImpl activityRetainedCImpl;

    private SavedStateHandle savedStateHandle;

    private ViewModelLifecycle viewModelLifecycle;

    private ViewModelCBuilder(SingletonCImpl singletonCImpl,
        ActivityRetainedCImpl activityRetainedCImpl) {
      this.singletonCImpl = singletonCImpl;
      this.activityRetainedCImpl = activityRetainedCImpl;
    }

    @Override
    public ViewModelCBuilder savedStateHandle(SavedStateHandle handle) {
      // The SavedStateHandle given here is later read by the view models that need navigation
      // arguments; it must be non-null or this call throws.
      this.savedStateHandle = Preconditions.checkNotNull(handle);
      return this;
    }

    @Override
    public ViewModelCBuilder viewModelLifecycle(ViewModelLifecycle viewModelLifecycle) {
      this.viewModelLifecycle = Preconditions.checkNotNull(viewModelLifecycle);
      return this;
    }

    /**
     * Both the SavedStateHandle and the ViewModelLifecycle must be set before build(); the checks
     * run in that order, so a builder missing both reports the SavedStateHandle first.
     */
    @Override
    public SoarApp_HiltComponents.ViewModelC build() {
      Preconditions.checkBuilderRequirement(savedStateHandle, SavedStateHandle.class);
      Preconditions.checkBuilderRequirement(viewModelLifecycle, ViewModelLifecycle.class);
      return new ViewModelCImpl(singletonCImpl, activityRetainedCImpl, savedStateHandle, viewModelLifecycle);
    }
  }

  /**
   * Builder for service components, created directly under the singleton, so services have no
   * activity or retained ancestors and can only use application-wide objects.
   */
  private static final class ServiceCBuilder implements SoarApp_HiltComponents.ServiceC.Builder {
    private final SingletonCImpl singletonCImpl;

    private Service service;

    private ServiceCBuilder(SingletonCImpl singletonCImpl) {
      this.singletonCImpl = singletonCImpl;
    }

    @Override
    public ServiceCBuilder service(Service service) {
      this.service = Preconditions.checkNotNull(service);
      return this;
    }

    @Override
    public SoarApp_HiltComponents.ServiceC build() {
      Preconditions.checkBuilderRequirement(service, Service.class);
      // The Service passed in is not stored by ServiceCImpl; it exists only to satisfy the builder
      // contract.
      return new ServiceCImpl(singletonCImpl, service);
    }
  }

  /**
   * Component for a view inside a fragment. It declares no providers of its own; it only keeps the
   * four ancestor references, and the view parameter is not kept.
   */
  private static final class ViewWithFragmentCImpl extends SoarApp_HiltComponents.ViewWithFragmentC {
    private final SingletonCImpl singletonCImpl;

    private final ActivityRetainedCImpl activityRetainedCImpl;

    private final ActivityCImpl activityCImpl;

    private final FragmentCImpl fragmentCImpl;

    /**
     * Self-reference kept alongside the ancestor fields so the code pattern matches the other
     * components, where the same field is passed to child builders.
     */
    private final ViewWithFragmentCImpl viewWithFragmentCImpl = this;

    ViewWithFragmentCImpl(SingletonCImpl singletonCImpl,
        ActivityRetainedCImpl activityRetainedCImpl, ActivityCImpl activityCImpl,
        FragmentCImpl fragmentCImpl, View viewParam) {
      this.singletonCImpl = singletonCImpl;
      this.activityRetainedCImpl = activityRetainedCImpl;
      this.activityCImpl = activityCImpl;
      this.fragmentCImpl = fragmentCImpl;


    }
  }

  /**
   * Component for a single fragment. It defines no bindings of its own and forwards view-model and
   * child-view requests upward or downward.
   */
  private static final class FragmentCImpl extends SoarApp_HiltComponents.FragmentC {
    private final SingletonCImpl singletonCImpl;

    private final ActivityRetainedCImpl activityRetainedCImpl;

    private final ActivityCImpl activityCImpl;

    private final FragmentCImpl fragmentCImpl = this;

    FragmentCImpl(SingletonCImpl singletonCImpl,
        ActivityRetainedCImpl activityRetainedCImpl, ActivityCImpl activityCImpl,
        Fragment fragmentParam) {
      this.singletonCImpl = singletonCImpl;
      this.activityRetainedCImpl = activityRetainedCImpl;
      this.activityCImpl = activityCImpl;


    }

    /**
     * Fragments do not get their own factory; they delegate to the owning activity, so a fragment
     * resolves exactly the same 24 view-model keys as its activity.
     */
    @Override
    public DefaultViewModelFactories.InternalFactoryFactory getHiltInternalFactoryFactory() {
      return activityCImpl.getHiltInternalFactoryFactory();
    }

    /**
     * Passes itself as fragmentCImpl so views created inside this fragment see this fragment as
     * their parent.
     */
    @Override
    public ViewWithFragmentComponentBuilder viewWithFragmentComponentBuilder() {
      return new ViewWithFragmentCBuilder(singletonCImpl, activityRetainedCImpl, activityCImpl, fragmentCImpl);
    }
  }

  /**
   * Component for a view attached straight to an activity. It holds its ancestors but defines no
   * bindings, and the view passed to its constructor is dropped.
   */
  private static final class ViewCImpl extends SoarApp_HiltComponents.ViewC {
    private final SingletonCImpl singletonCImpl;

    private final ActivityRetainedCImpl activityRetainedCImpl;

    private final ActivityCImpl activityCImpl;

    private final ViewCImpl viewCImpl = this;

    ViewCImpl(SingletonCImpl singletonCImpl, ActivityRetainedCImpl activityRetainedCImpl,
        ActivityCImpl activityCImpl, View viewParam) {
      this.singletonCImpl = singletonCImpl;
      this.activityRetainedCImpl = activityRetainedCImpl;
      this.activityCImpl = activityCImpl;


    }
  }

  /**
   * Per-activity component. It builds the view-model key set, hands out the view-model factory,
   * creates fragment and view child builders, and performs field injection into MainActivity.
   */
  private static final class ActivityCImpl extends SoarApp_HiltComponents.ActivityC {
    private final SingletonCImpl singletonCImpl;

    private final ActivityRetainedCImpl activityRetainedCImpl;

    private final ActivityCImpl activityCImpl = this;

    ActivityCImpl(SingletonCImpl singletonCImpl, ActivityRetainedCImpl activityRetainedCImpl,
        Activity activityParam) {
      this.singletonCImpl = singletonCImpl;
      this.activityRetainedCImpl = activityRetainedCImpl;


    }

    /**
     * Builds a map from each of the 24 view-model class-name keys to the Boolean returned by that
     * view model's KeyModule.provide(). The keys are the lazyClassKeyName strings, so no
     * view-model class has to be loaded to build the map.
     */
    ImmutableMap keySetMapOfClassOfAndBooleanBuilder() {
      // Expected size 24 matches the 24 put calls below; it is only a sizing hint, so a new view
      // model still works if the number is not updated, but its entry must be added here and in
      // the ViewModelCImpl map.
      ImmutableMap.Builder builder = ImmutableMap.builderWithExpectedSize(24);
      builder.put(AccountSecurityViewModel_HiltModules_KeyModule_Provide_LazyMapKey.lazyClassKeyName,
          Boolean.valueOf(AccountSecurityViewModel_HiltModules.KeyModule.provide()));
      builder.put(AuthShowcaseViewModel_HiltModules_KeyModule_Provide_LazyMapKey.lazyClassKeyName,
          Boolean.valueOf(AuthShowcaseViewModel_HiltModules.KeyModule.provide()));
      builder.put(ComponentDemoViewModel_HiltModules_KeyModule_Provide_LazyMapKey.lazyClassKeyName,
          Boolean.valueOf(ComponentDemoViewModel_HiltModules.KeyModule.provide()));
      builder.put(DeepLinksShowcaseViewModel_HiltModules_KeyModule_Provide_LazyMapKey.lazyClassKeyName,
          Boolean.valueOf(DeepLinksShowcaseViewModel_HiltModules.KeyModule.provide()));
      builder.put(ForgotPasswordViewModel_HiltModules_KeyModule_Provide_LazyMapKey.lazyClassKeyName,
          Boolean.valueOf(ForgotPasswordViewModel_HiltModules.KeyModule.provide()));
      builder.put(GuideIndexViewModel_HiltModules_KeyModule_Provide_LazyMapKey.lazyClassKeyName,
          Boolean.valueOf(GuideIndexViewModel_HiltModules.KeyModule.provide()));
      builder.put(HapticsShowcaseViewModel_HiltModules_KeyModule_Provide_LazyMapKey.lazyClassKeyName,
          Boolean.valueOf(HapticsShowcaseViewModel_HiltModules.KeyModule.provide()));
      builder.put(HomeViewModel_HiltModules_KeyModule_Provide_LazyMapKey.lazyClassKeyName,
          Boolean.valueOf(HomeViewModel_HiltModules.KeyModule.provide()));
      builder.put(LegalIndexViewModel_HiltModules_KeyModule_Provide_LazyMapKey.lazyClassKeyName,
          Boolean.valueOf(LegalIndexViewModel_HiltModules.KeyModule.provide()));
      builder.put(LoginViewModel_HiltModules_KeyModule_Provide_LazyMapKey.lazyClassKeyName,
          Boolean.valueOf(LoginViewModel_HiltModules.KeyModule.provide()));
      builder.put(MainShellViewModel_HiltModules_KeyModule_Provide_LazyMapKey.lazyClassKeyName,
          Boolean.valueOf(MainShellViewModel_HiltModules.KeyModule.provide()));
      builder.put(ManageSubscriptionViewModel_HiltModules_KeyModule_Provide_LazyMapKey.lazyClassKeyName,
          Boolean.valueOf(ManageSubscriptionViewModel_HiltModules.KeyModule.provide()));
      builder.put(MeViewModel_HiltModules_KeyModule_Provide_LazyMapKey.lazyClassKeyName,
          Boolean.valueOf(MeViewModel_HiltModules.KeyModule.provide()));
      builder.put(NotificationsViewModel_HiltModules_KeyModule_Provide_LazyMapKey.lazyClassKeyName,
          Boolean.valueOf(NotificationsViewModel_HiltModules.KeyModule.provide()));
      builder.put(PaywallViewModel_HiltModules_KeyModule_Provide_LazyMapKey.lazyClassKeyName,
          Boolean.valueOf(PaywallViewModel_HiltModules.KeyModule.provide()));
      builder.put(PersonalInfoViewModel_HiltModules_KeyModule_Provide_LazyMapKey.lazyClassKeyName,
          Boolean.valueOf(PersonalInfoViewModel_HiltModules.KeyModule.provide()));
      builder.put(PremiumGateViewModel_HiltModules_KeyModule_Provide_LazyMapKey.lazyClassKeyName,
          Boolean.valueOf(PremiumGateViewModel_HiltModules.KeyModule.provide()));
      builder.put(RatingShowcaseViewModel_HiltModules_KeyModule_Provide_LazyMapKey.lazyClassKeyName,
          Boolean.valueOf(RatingShowcaseViewModel_HiltModules.KeyModule.provide()));
      builder.put(ResetPasswordViewModel_HiltModules_KeyModule_Provide_LazyMapKey.lazyClassKeyName,
          Boolean.valueOf(ResetPasswordViewModel_HiltModules.KeyModule.provide()));
      builder.put(SignUpViewModel_HiltModules_KeyModule_Provide_LazyMapKey.lazyClassKeyName,
          Boolean.valueOf(SignUpViewModel_HiltModules.KeyModule.provide()));
      builder.put(ThemeShowcaseViewModel_HiltModules_KeyModule_Provide_LazyMapKey.lazyClassKeyName,
          Boolean.valueOf(ThemeShowcaseViewModel_HiltModules.KeyModule.provide()));
      builder.put(TodosViewModel_HiltModules_KeyModule_Provide_LazyMapKey.lazyClassKeyName,
          Boolean.valueOf(TodosViewModel_HiltModules.KeyModule.provide()));
      builder.put(UploadViewModel_HiltModules_KeyModule_Provide_LazyMapKey.lazyClassKeyName,
          Boolean.valueOf(UploadViewModel_HiltModules.KeyModule.provide()));
      builder.put(VerifyEmailViewModel_HiltModules_KeyModule_Provide_LazyMapKey.lazyClassKeyName,
          Boolean.valueOf(VerifyEmailViewModel_HiltModules.KeyModule.provide()));
      // ImmutableMap.Builder.build() throws IllegalArgumentException on a repeated key, so two
      // view models sharing a lazyClassKeyName would fail here rather than silently overwrite each
      // other.
      return builder.build();
    }

    /**
     * Public injection entry called for MainActivity; it delegates to the private helper so the
     * instance-returning form can be reused.
     */
    @Override
    public void injectMainActivity(MainActivity mainActivity) {
      injectMainActivity2(mainActivity);
    }

    /**
     * Makes a new factory-factory on every call, each with a freshly built key map and a fresh
     * ViewModelCBuilder bound to this activity's retained component. Nothing is cached, so
     * repeated calls cost one map build each.
     */
    @Override
    public DefaultViewModelFactories.InternalFactoryFactory getHiltInternalFactoryFactory() {
      return DefaultViewModelFactories_InternalFactoryFactory_Factory.newInstance(getViewModelKeys(), new ViewModelCBuilder(singletonCImpl, activityRetainedCImpl));
    }

    @Override
    public Map<Class<?>, Boolean> getViewModelKeys() {
      // LazyClassKeyMap.of adapts the string-keyed map to a Map<Class<?>, Boolean>, matching a
      // requested Class against the stored class names.
      return LazyClassKeyMap.of(keySetMapOfClassOfAndBooleanBuilder());
    }

    @Override
    public ViewModelComponentBuilder getViewModelComponentBuilder() {
      // Same builder type as used inside getHiltInternalFactoryFactory; view models built through
      // it share the activity-retained parent, not this activity.
      return new ViewModelCBuilder(singletonCImpl, activityRetainedCImpl);
    }

    @Override
    public FragmentComponentBuilder fragmentComponentBuilder() {
      // Passes this activity component as activityCImpl so fragments reach its
      // getHiltInternalFactoryFactory.
      return new FragmentCBuilder(singletonCImpl, activityRetainedCImpl, activityCImpl);
    }

    @Override
    public ViewComponentBuilder viewComponentBuilder() {
      return new ViewCBuilder(singletonCImpl, activityRetainedCImpl, activityCImpl);
    }

    /**
     * Fills 13 MainActivity fields, each from a singleton provider. Each get() builds the object
     * the first time and returns the cached one afterwards, so MainActivity shares its controllers
     * with view models and SoarApp. The order matters only for first construction:
     * localeController is built first, and e.g. sessionController, if not yet built, triggers
     * backend selection at this point.
     */
    private MainActivity injectMainActivity2(MainActivity instance) {
      MainActivity_MembersInjector.injectLocaleController(instance, singletonCImpl.localeControllerProvider.get());
      MainActivity_MembersInjector.injectThemeController(instance, singletonCImpl.themeControllerProvider.get());
      MainActivity_MembersInjector.injectSessionController(instance, singletonCImpl.sessionControllerProvider.get());
      MainActivity_MembersInjector.injectOnboardingController(instance, singletonCImpl.onboardingControllerProvider.get());
      MainActivity_MembersInjector.injectConsentController(instance, singletonCImpl.consentControllerProvider.get());
      MainActivity_MembersInjector.injectBiometricController(instance, singletonCImpl.biometricControllerProvider.get());
      MainActivity_MembersInjector.injectToastController(instance, singletonCImpl.toastControllerProvider.get());
      MainActivity_MembersInjector.injectSentryReporter(instance, singletonCImpl.sentryReporterProvider.get());
      MainActivity_MembersInjector.injectAppErrorBus(instance, singletonCImpl.appErrorBusProvider.get());
      MainActivity_MembersInjector.injectAnalyticsController(instance, singletonCImpl.analyticsControllerProvider.get());
      MainActivity_MembersInjector.injectUpdateController(instance, singletonCImpl.updateControllerProvider.get());
      MainActivity_MembersInjector.injectRatingController(instance, singletonCImpl.ratingControllerProvider.get());
      MainActivity_MembersInjector.injectDeepLinkHandler(instance, singletonCImpl.deepLinkHandlerProvider.get());
      return instance;
    }
  }

  /**
   * Per-view-model component. It owns the SavedStateHandle for one view-model instance and one
   * provider per supported view model, keyed by id 0 to 23.
   */
  private static final class ViewModelCImpl extends SoarApp_HiltComponents.ViewModelC {
    /**
     * Kept as a field because two view models (ResetPasswordViewModel and VerifyEmailViewModel)
     * read it from SwitchingProvider at construction time.
     */
    private final SavedStateHandle savedStateHandle;

    private final SingletonCImpl singletonCImpl;

    private final ActivityRetainedCImpl activityRetainedCImpl;

    private final ViewModelCImpl viewModelCImpl = this;

    /**
     * Package-private provider fields filled by initialize(); unlike the singleton fields these
     * are not wrapped in DoubleCheck, so each get() constructs a new view model.
     */
    Provider<AccountSecurityViewModel> accountSecurityViewModelProvider;

    Provider<AuthShowcaseViewModel> authShowcaseViewModelProvider;

    Provider<ComponentDemoViewModel> componentDemoViewModelProvider;

    Provider<DeepLinksShowcaseViewModel> deepLinksShowcaseViewModelProvider;

    Provider<ForgotPasswordViewModel> forgotPasswordViewModelProvider;

    Provider<GuideIndexViewModel> guideIndexViewModelProvider;

    Provider<HapticsShowcaseViewModel> hapticsShowcaseViewModelProvider;

    Provider<HomeViewModel> homeViewModelProvider;

    Provider<LegalIndexViewModel> legalIndexViewModelProvider;

    Provider<LoginViewModel> loginViewModelProvider;

    Provider<MainShellViewModel> mainShellViewModelProvider;

    Provider<ManageSubscriptionViewModel> manageSubscriptionViewModelProvider;

    Provider<MeViewModel> meViewModelProvider;

    Provider<NotificationsViewModel> notificationsViewModelProvider;

    Provider<PaywallViewModel> paywallViewModelProvider;

    Provider<PersonalInfoViewModel> personalInfoViewModelProvider;

    Provider<PremiumGateViewModel> premiumGateViewModelProvider;

    Provider<RatingShowcaseViewModel> ratingShowcaseViewModelProvider;

    Provider<ResetPasswordViewModel> resetPasswordViewModelProvider;

    Provider<SignUpViewModel> signUpViewModelProvider;

    Provider<ThemeShowcaseViewModel> themeShowcaseViewModelProvider;

    Provider<TodosViewModel> todosViewModelProvider;

    Provider<UploadViewModel> uploadViewModelProvider;

    Provider<VerifyEmailViewModel> verifyEmailViewModelProvider;

    /**
     * The fields must be assigned before initialize(), because the SwitchingProviders it creates
     * read singletonCImpl and savedStateHandle through viewModelCImpl when get() runs.
     */
    ViewModelCImpl(SingletonCImpl singletonCImpl,
        ActivityRetainedCImpl activityRetainedCImpl, SavedStateHandle savedStateHandleParam,
        ViewModelLifecycle viewModelLifecycleParam) {
      this.singletonCImpl = singletonCImpl;
      this.activityRetainedCImpl = activityRetainedCImpl;
      this.savedStateHandle = savedStateHandleParam;
      initialize(savedStateHandleParam, viewModelLifecycleParam);

    }

    /**
     * Assigns each view-model provider a unique id. The id must equal the case in
     * SwitchingProvider.get() that builds that type, or the unchecked cast returns the wrong
     * class; for example loginViewModelProvider uses id 9 and case 9 builds LoginViewModel.
     */
    @SuppressWarnings("unchecked")
    private void initialize(final SavedStateHandle savedStateHandleParam,
        final ViewModelLifecycle viewModelLifecycleParam) {
      this.accountSecurityViewModelProvider = new SwitchingProvider<>(singletonCImpl, activityRetainedCImpl, viewModelCImpl, 0);
      this.authShowcaseViewModelProvider = new SwitchingProvider<>(singletonCImpl, activityRetainedCImpl, viewModelCImpl, 1);
      this.componentDemoViewModelProvider = new SwitchingProvider<>(singletonCImpl, activityRetainedCImpl, viewModelCImpl, 2);
      this.deepLinksShowcaseViewModelProvider = new SwitchingProvider<>(singletonCImpl, activityRetainedCImpl, viewModelCImpl, 3);
      this.forgotPasswordViewModelProvider = new SwitchingProvider<>(singletonCImpl, activityRetainedCImpl, viewModelCImpl, 4);
      this.guideIndexViewModelProvider = new SwitchingProvider<>(singletonCImpl, activityRetainedCImpl, viewModelCImpl, 5);
      this.hapticsShowcaseViewModelProvider = new SwitchingProvider<>(singletonCImpl, activityRetainedCImpl, viewModelCImpl, 6);
      this.homeViewModelProvider = new SwitchingProvider<>(singletonCImpl, activityRetainedCImpl, viewModelCImpl, 7);
      this.legalIndexViewModelProvider = new SwitchingProvider<>(singletonCImpl, activityRetainedCImpl, viewModelCImpl, 8);
      this.loginViewModelProvider = new SwitchingProvider<>(singletonCImpl, activityRetainedCImpl, viewModelCImpl, 9);
      this.mainShellViewModelProvider = new SwitchingProvider<>(singletonCImpl, activityRetainedCImpl, viewModelCImpl, 10);
      this.manageSubscriptionViewModelProvider = new SwitchingProvider<>(singletonCImpl, activityRetainedCImpl, viewModelCImpl, 11);
      this.meViewModelProvider = new SwitchingProvider<>(singletonCImpl, activityRetainedCImpl, viewModelCImpl, 12);
      this.notificationsViewModelProvider = new SwitchingProvider<>(singletonCImpl, activityRetainedCImpl, viewModelCImpl, 13);
      this.paywallViewModelProvider = new SwitchingProvider<>(singletonCImpl, activityRetainedCImpl, viewModelCImpl, 14);
      this.personalInfoViewModelProvider = new SwitchingProvider<>(singletonCImpl, activityRetainedCImpl, viewModelCImpl, 15);
      this.premiumGateViewModelProvider = new SwitchingProvider<>(singletonCImpl, activityRetainedCImpl, viewModelCImpl, 16);
      this.ratingShowcaseViewModelProvider = new SwitchingProvider<>(singletonCImpl, activityRetainedCImpl, viewModelCImpl, 17);
      this.resetPasswordViewModelProvider = new SwitchingProvider<>(singletonCImpl, activityRetainedCImpl, viewModelCImpl, 18);
      this.signUpViewModelProvider = new SwitchingProvider<>(singletonCImpl, activityRetainedCImpl, viewModelCImpl, 19);
      this.themeShowcaseViewModelProvider = new SwitchingProvider<>(singletonCImpl, activityRetainedCImpl, viewModelCImpl, 20);
      this.todosViewModelProvider = new SwitchingProvider<>(singletonCImpl, activityRetainedCImpl, viewModelCImpl, 21);
      this.uploadViewModelProvider = new SwitchingProvider<>(singletonCImpl, activityRetainedCImpl, viewModelCImpl, 22);
      this.verifyEmailViewModelProvider = new SwitchingProvider<>(singletonCImpl, activityRetainedCImpl, viewModelCImpl, 23);
    }

    /**
     * The map Hilt uses to look up a provider by ViewModel class. It is rebuilt on each call from
     * the current provider fields, so it reflects whatever initialize() assigned.
     */
    @Override
    public Map<Class<?>, javax.inject.Provider<ViewModel>> getHiltViewModelMap() {
      return LazyClassKeyMap.of(hiltViewModelMapMapOfClassOfAndProviderOfViewModelBuilder());
    }

    /**
     * Empty map: no view model in this graph is built with assisted injection, so every view model
     * comes through getHiltViewModelMap.
     */
    @Override
    public Map<Class<?>, Object> getHiltViewModelAssistedMap() {
      return ImmutableMap.<Class<?>, Object>of();
    }

    /**
     * Pairs each BindsModule lazyClassKeyName with its provider. The 24 keys here should line up
     * with the 24 keys in ActivityCImpl's Boolean map, since the factory consults the key set and
     * then asks this map for the provider.
     */
    ImmutableMap hiltViewModelMapMapOfClassOfAndProviderOfViewModelBuilder() {
      ImmutableMap.Builder builder = ImmutableMap.builderWithExpectedSize(24);
      builder.put(AccountSecurityViewModel_HiltModules_BindsModule_Binds_LazyMapKey.lazyClassKeyName, accountSecurityViewModelProvider);
      builder.put(AuthShowcaseViewModel_HiltModules_BindsModule_Binds_LazyMapKey.lazyClassKeyName, authShowcaseViewModelProvider);
      builder.put(ComponentDemoViewModel_HiltModules_BindsModule_Binds_LazyMapKey.lazyClassKeyName, componentDemoViewModelProvider);
      builder.put(DeepLinksShowcaseViewModel_HiltModules_BindsModule_Binds_LazyMapKey.lazyClassKeyName, deepLinksShowcaseViewModelProvider);
      builder.put(ForgotPasswordViewModel_HiltModules_BindsModule_Binds_LazyMapKey.lazyClassKeyName, forgotPasswordViewModelProvider);
      builder.put(GuideIndexViewModel_HiltModules_BindsModule_Binds_LazyMapKey.lazyClassKeyName, guideIndexViewModelProvider);
      builder.put(HapticsShowcaseViewModel_HiltModules_BindsModule_Binds_LazyMapKey.lazyClassKeyName, hapticsShowcaseViewModelProvider);
      builder.put(HomeViewModel_HiltModules_BindsModule_Binds_LazyMapKey.lazyClassKeyName, homeViewModelProvider);
      builder.put(LegalIndexViewModel_HiltModules_BindsModule_Binds_LazyMapKey.lazyClassKeyName, legalIndexViewModelProvider);
      builder.put(LoginViewModel_HiltModules_BindsModule_Binds_LazyMapKey.lazyClassKeyName, loginViewModelProvider);
      builder.put(MainShellViewModel_HiltModules_BindsModule_Binds_LazyMapKey.lazyClassKeyName, mainShellViewModelProvider);
      builder.put(ManageSubscriptionViewModel_HiltModules_BindsModule_Binds_LazyMapKey.lazyClassKeyName, manageSubscriptionViewModelProvider);
      builder.put(MeViewModel_HiltModules_BindsModule_Binds_LazyMapKey.lazyClassKeyName, meViewModelProvider);
      builder.put(NotificationsViewModel_HiltModules_BindsModule_Binds_LazyMapKey.lazyClassKeyName, notificationsViewModelProvider);
      builder.put(PaywallViewModel_HiltModules_BindsModule_Binds_LazyMapKey.lazyClassKeyName, paywallViewModelProvider);
      builder.put(PersonalInfoViewModel_HiltModules_BindsModule_Binds_LazyMapKey.lazyClassKeyName, personalInfoViewModelProvider);
      builder.put(PremiumGateViewModel_HiltModules_BindsModule_Binds_LazyMapKey.lazyClassKeyName, premiumGateViewModelProvider);
      builder.put(RatingShowcaseViewModel_HiltModules_BindsModule_Binds_LazyMapKey.lazyClassKeyName, ratingShowcaseViewModelProvider);
      builder.put(ResetPasswordViewModel_HiltModules_BindsModule_Binds_LazyMapKey.lazyClassKeyName, resetPasswordViewModelProvider);
      builder.put(SignUpViewModel_HiltModules_BindsModule_Binds_LazyMapKey.lazyClassKeyName, signUpViewModelProvider);
      builder.put(ThemeShowcaseViewModel_HiltModules_BindsModule_Binds_LazyMapKey.lazyClassKeyName, themeShowcaseViewModelProvider);
      builder.put(TodosViewModel_HiltModules_BindsModule_Binds_LazyMapKey.lazyClassKeyName, todosViewModelProvider);
      builder.put(UploadViewModel_HiltModules_BindsModule_Binds_LazyMapKey.lazyClassKeyName, uploadViewModelProvider);
      builder.put(VerifyEmailViewModel_HiltModules_BindsModule_Binds_LazyMapKey.lazyClassKeyName, verifyEmailViewModelProvider);
      return builder.build();
    }

    /**
     * A single provider class that stands in for 24 separate factory classes: the int id picks
     * which view model to construct. It reads dependencies from the stored components at get()
     * time, not at construction.
     */
    private static final class SwitchingProvider<T> implements Provider<T> {
      private final SingletonCImpl singletonCImpl;

      private final ActivityRetainedCImpl activityRetainedCImpl;

      private final ViewModelCImpl viewModelCImpl;

      /**
       * Fixed at construction; valid values are 0 to 23, and anything else reaches the default
       * branch.
       */
      private final int id;

      SwitchingProvider(SingletonCImpl singletonCImpl,
          ActivityRetainedCImpl activityRetainedCImpl, ViewModelCImpl viewModelCImpl, int id) {
        this.singletonCImpl = singletonCImpl;
        this.activityRetainedCImpl = activityRetainedCImpl;
        this.viewModelCImpl = viewModelCImpl;
        this.id = id;
      }

      @SuppressWarnings("unchecked")
      @Override
      public T get() {
        // No result is cached here, so two get() calls on the same provider return two different
        // view models, each freshly wired to the same singletons.
        switch (id) {
          case 0: // com.garsavik.kotlin.feature.profile.AccountSecurityViewModel 
          // authService() and accountService() are recomputed on each call by asking the selected
          // backend; the biometric controller and current-user flow are singletons shared
          // app-wide.
          return (T) new AccountSecurityViewModel(singletonCImpl.authService(), singletonCImpl.accountService(), singletonCImpl.biometricControllerProvider.get(), singletonCImpl.provideCurrentUserFlowProvider.get());

          case 1: // com.garsavik.kotlin.feature.showcase.AuthShowcaseViewModel 
          return (T) new AuthShowcaseViewModel(singletonCImpl.sessionControllerProvider.get());

          case 2: // com.garsavik.kotlin.feature.component.ComponentDemoViewModel 
          return (T) new ComponentDemoViewModel(singletonCImpl.toastControllerProvider.get(), singletonCImpl.themeControllerProvider.get());

          case 3: // com.garsavik.kotlin.feature.showcase.DeepLinksShowcaseViewModel 
          return (T) new DeepLinksShowcaseViewModel(singletonCImpl.deepLinkHandlerProvider.get());

          case 4: // com.garsavik.kotlin.feature.auth.forgot.ForgotPasswordViewModel 
          // Only the auth service is needed; it comes from whichever backend BackendFactory
          // picked, so this view model works unchanged with Supabase or SoarApi.
          return (T) new ForgotPasswordViewModel(singletonCImpl.authService());

          case 5: // com.garsavik.kotlin.feature.guide.GuideIndexViewModel 
          // Gets the shared EntitlementController; if this is the first use, building it also
          // builds the session controller, the current-user flow and the selected backend's
          // subscription repository.
          return (T) new GuideIndexViewModel(singletonCImpl.entitlementControllerProvider.get());

          case 6: // com.garsavik.kotlin.feature.showcase.HapticsShowcaseViewModel 
          return (T) new HapticsShowcaseViewModel(singletonCImpl.hapticsProvider.get(), singletonCImpl.toastControllerProvider.get());

          case 7: // com.garsavik.kotlin.feature.home.HomeViewModel 
          // Example: homeViewModelProvider has id 7, so get() takes this case and pulls
          // PurchasesController (singleton id 0) and EntitlementController (singleton id 32), each
          // built once and then reused.
          return (T) new HomeViewModel(singletonCImpl.purchasesControllerProvider.get(), singletonCImpl.entitlementControllerProvider.get());

          case 8: // com.garsavik.kotlin.feature.legal.LegalIndexViewModel 
          return (T) new LegalIndexViewModel(singletonCImpl.consentControllerProvider.get());

          case 9: // com.garsavik.kotlin.feature.auth.login.LoginViewModel 
          // Receives both the backend auth service and the Google credential sign-in controller,
          // so login can go through either path.
          return (T) new LoginViewModel(singletonCImpl.authService(), singletonCImpl.credentialManagerGoogleSignInControllerProvider.get());

          case 10: // com.garsavik.kotlin.feature.main.MainShellViewModel 
          // Uses the shared NotificationsRepository, the same instance FcmService receives, so
          // notification state seen by the shell and the push service is one object.
          return (T) new MainShellViewModel(singletonCImpl.authService(), singletonCImpl.notificationsRepositoryProvider.get());

          case 11: // com.garsavik.kotlin.feature.paywall.ManageSubscriptionViewModel 
          // subscriptionRepository() is resolved freshly through the selected backend, while
          // PurchasesController and EntitlementController are the cached singletons.
          return (T) new ManageSubscriptionViewModel(singletonCImpl.purchasesControllerProvider.get(), singletonCImpl.subscriptionRepository(), singletonCImpl.entitlementControllerProvider.get());

          case 12: // com.garsavik.kotlin.feature.profile.MeViewModel 
          // profileRepository() is derived from the current backend on each call rather than
          // stored in a field.
          return (T) new MeViewModel(singletonCImpl.sessionControllerProvider.get(), singletonCImpl.profileRepository(), singletonCImpl.entitlementControllerProvider.get());

          case 13: // com.garsavik.kotlin.feature.notifications.NotificationsViewModel 
          return (T) new NotificationsViewModel(singletonCImpl.notificationsRepositoryProvider.get());

          case 14: // com.garsavik.kotlin.feature.paywall.PaywallViewModel 
          return (T) new PaywallViewModel(singletonCImpl.purchasesControllerProvider.get(), singletonCImpl.entitlementControllerProvider.get(), singletonCImpl.analyticsControllerProvider.get());

          case 15: // com.garsavik.kotlin.feature.profile.PersonalInfoViewModel 
          // Combines session, profile data, theme and locale controllers; the theme and locale
          // controllers are the same instances MainActivity receives.
          return (T) new PersonalInfoViewModel(singletonCImpl.sessionControllerProvider.get(), singletonCImpl.profileRepository(), singletonCImpl.themeControllerProvider.get(), singletonCImpl.localeControllerProvider.get());

          case 16: // com.garsavik.kotlin.core.purchases.PremiumGateViewModel 
          return (T) new PremiumGateViewModel(singletonCImpl.entitlementControllerProvider.get());

          case 17: // com.garsavik.kotlin.feature.showcase.RatingShowcaseViewModel 
          return (T) new RatingShowcaseViewModel(singletonCImpl.ratingControllerProvider.get(), singletonCImpl.toastControllerProvider.get());

          case 18: // com.garsavik.kotlin.feature.auth.forgot.ResetPasswordViewModel 
          // The SavedStateHandle comes from this view-model component, so the view model sees the
          // arguments of its own navigation entry, not another's.
          return (T) new ResetPasswordViewModel(singletonCImpl.authService(), viewModelCImpl.savedStateHandle);

          case 19: // com.garsavik.kotlin.feature.auth.signup.SignUpViewModel 
          return (T) new SignUpViewModel(singletonCImpl.authService(), singletonCImpl.credentialManagerGoogleSignInControllerProvider.get());

          case 20: // com.garsavik.kotlin.feature.showcase.ThemeShowcaseViewModel 
          return (T) new ThemeShowcaseViewModel(singletonCImpl.themeControllerProvider.get(), singletonCImpl.localeControllerProvider.get());

          case 21: // com.garsavik.kotlin.feature.todos.TodosViewModel 
          return (T) new TodosViewModel(singletonCImpl.sessionControllerProvider.get(), singletonCImpl.todosRepository());

          case 22: // com.garsavik.kotlin.feature.upload.UploadViewModel 
          // The application Context, not an activity, is passed in, taken from the
          // ApplicationContextModule given to the top-level Builder.
          return (T) new UploadViewModel(ApplicationContextModule_ProvideContextFactory.provideContext(singletonCImpl.applicationContextModule), singletonCImpl.uploadsRepository(), singletonCImpl.sessionControllerProvider.get());

          case 23: // com.garsavik.kotlin.feature.auth.signup.VerifyEmailViewModel 
          // Like case 18, reads the SavedStateHandle held by this view-model component.
          return (T) new VerifyEmailViewModel(singletonCImpl.authService(), viewModelCImpl.savedStateHandle);

          // Reached only if an id outside 0 to 23 is used; adding a view model means adding a
          // field, an id in initialize() and a case here together.
          default: throw new AssertionError(id);
        }
      }
    }
  }

  /**
   * Activity-retained component. It holds one cached ActivityRetainedLifecycle and creates
   * activity components that share it.
   */
  private static final class ActivityRetainedCImpl extends SoarApp_HiltComponents.ActivityRetainedC {
    private final SingletonCImpl singletonCImpl;

    private final ActivityRetainedCImpl activityRetainedCImpl = this;

    /**
     * Filled in initialize() with a DoubleCheck-wrapped provider, so one retained component
     * returns the same lifecycle object on every call.
     */
    Provider<ActivityRetainedLifecycle> provideActivityRetainedLifecycleProvider;

    ActivityRetainedCImpl(SingletonCImpl singletonCImpl,
        SavedStateHandleHolder savedStateHandleHolderParam) {
      this.singletonCImpl = singletonCImpl;

      initialize(savedStateHandleHolderParam);

    }

    @SuppressWarnings("unchecked")
    private void initialize(final SavedStateHandleHolder savedStateHandleHolderParam) {
      // Id 0 is the only case in this component's SwitchingProvider; the DoubleCheck wrapper makes
      // it built at most once per retained component.
      this.provideActivityRetainedLifecycleProvider = DoubleCheck.provider(new SwitchingProvider<ActivityRetainedLifecycle>(singletonCImpl, activityRetainedCImpl, 0));
    }

    @Override
    public ActivityComponentBuilder activityComponentBuilder() {
      // Each activity built from here shares this retained component, so activities recreated
      // after a configuration change reach the same retained lifecycle.
      return new ActivityCBuilder(singletonCImpl, activityRetainedCImpl);
    }

    @Override
    public ActivityRetainedLifecycle getActivityRetainedLifecycle() {
      // The first call builds the lifecycle through the module factory; later calls return the
      // cached instance.
      return provideActivityRetainedLifecycleProvider.get();
    }

    /**
     * Provider used only for the retained lifecycle; it follows the same id switch pattern as the
     * other components.
     */
    private static final class SwitchingProvider<T> implements Provider<T> {
      private final SingletonCImpl singletonCImpl;

      private final ActivityRetainedCImpl activityRetainedCImpl;

      private final int id;

      SwitchingProvider(SingletonCImpl singletonCImpl,
          ActivityRetainedCImpl activityRetainedCImpl, int id) {
        this.singletonCImpl = singletonCImpl;
        this.activityRetainedCImpl = activityRetainedCImpl;
        this.id = id;
      }

      @SuppressWarnings("unchecked")
      @Override
      public T get() {
        switch (id) {
          case 0: // dagger.hilt.android.ActivityRetainedLifecycle 
          // Built through the Hilt lifecycle module factory; it takes no dependencies from the
          // graph.
          return (T) ActivityRetainedComponentManager_LifecycleModule_ProvideActivityRetainedLifecycleFactory.provideActivityRetainedLifecycle();

          default: throw new AssertionError(id);
        }
      }
    }
  }

  /**
   * Service component. It only performs field injection for FcmService, using singleton objects.
   */
  private static final class ServiceCImpl extends SoarApp_HiltComponents.ServiceC {
    private final SingletonCImpl singletonCImpl;

    private final ServiceCImpl serviceCImpl = this;

    ServiceCImpl(SingletonCImpl singletonCImpl, Service serviceParam) {
      this.singletonCImpl = singletonCImpl;


    }

    /**
     * Injects the shared NotificationsRepository and the application CoroutineScope, so work the
     * service launches runs in the app-wide scope rather than a scope tied to the service.
     */
    private FcmService injectFcmService2(FcmService instance) {
      FcmService_MembersInjector.injectNotificationsRepository(instance, singletonCImpl.notificationsRepositoryProvider.get());
      FcmService_MembersInjector.injectApplicationScope(instance, singletonCImpl.provideApplicationScopeProvider.get());
      return instance;
    }

    /**
     * Public entry point that forwards to the helper; the returned instance is ignored.
     */
    @Override
    public void injectFcmService(FcmService fcmService) {
      injectFcmService2(fcmService);
    }
  }

  /**
   * Application-wide component. It holds 52 DoubleCheck-wrapped providers (ids 0 to 51) and a few
   * methods that derive backend services on demand from the single selected Backend.
   */
  private static final class SingletonCImpl extends SoarApp_HiltComponents.SingletonC {
    /**
     * Source of the application Context for every provider that needs one; each such provider asks
     * this module through ApplicationContextModule_ProvideContextFactory.provideContext.
     */
    private final ApplicationContextModule applicationContextModule;

    private final SingletonCImpl singletonCImpl = this;

    /**
     * The shared application CoroutineScope; many controllers, the Supabase auth service and the
     * SoarApi session coordinator receive this same scope.
     */
    Provider<CoroutineScope> provideApplicationScopeProvider;

    Provider<BackendConfig> backendConfigProvider;

    Provider<SupabaseClient> provideSupabaseClientProvider;

    Provider<SupabaseAuthService> supabaseAuthServiceProvider;

    Provider<SupabaseCurrentUser> supabaseCurrentUserProvider;

    Provider<SupabaseTodosRepository> supabaseTodosRepositoryProvider;

    Provider<SupabaseProfileRepository> supabaseProfileRepositoryProvider;

    Provider<SupabaseSubscriptionRepository> supabaseSubscriptionRepositoryProvider;

    Provider<SupabaseUploadsRepository> supabaseUploadsRepositoryProvider;

    Provider<SupabaseDeviceTokenRepository> supabaseDeviceTokenRepositoryProvider;

    Provider<SupabaseTestPushService> supabaseTestPushServiceProvider;

    Provider<SupabaseAccountService> supabaseAccountServiceProvider;

    Provider<SupabaseBackend> supabaseBackendProvider;

    Provider<SoarApiConfig> provideSoarApiConfigProvider;

    Provider<AndroidKeystoreTokenStore> androidKeystoreTokenStoreProvider;

    Provider<SecureTokenStore> provideSecureTokenStoreProvider;

    Provider<SessionInvalidationSignal> sessionInvalidationSignalProvider;

    Provider<HttpClient> provideSoarApiHttpClientProvider;

    Provider<SoarApiHttpClient> soarApiHttpClientProvider;

    Provider<SoarApiSessionCoordinator> soarApiSessionCoordinatorProvider;

    Provider<SoarApiAuthService> soarApiAuthServiceProvider;

    Provider<SoarApiAccountService> soarApiAccountServiceProvider;

    Provider<SoarApiTodosRepository> soarApiTodosRepositoryProvider;

    Provider<SoarApiProfileRepository> soarApiProfileRepositoryProvider;

    Provider<SoarApiSubscriptionRepository> soarApiSubscriptionRepositoryProvider;

    Provider<SoarApiUploadsRepository> soarApiUploadsRepositoryProvider;

    Provider<SoarApiDeviceTokenRepository> soarApiDeviceTokenRepositoryProvider;

    Provider<SoarApiBackend> soarApiBackendProvider;

    /**
     * Receives the Supabase and SoarApi backend providers themselves, not built objects, so only
     * the backend the factory actually requests gets constructed.
     */
    Provider<BackendFactory> backendFactoryProvider;

    Provider<Backend> provideBackendProvider;

    Provider<SessionController> sessionControllerProvider;

    Provider<Flow<AppUser>> provideCurrentUserFlowProvider;

    Provider<EntitlementController> entitlementControllerProvider;

    Provider<PurchasesController> purchasesControllerProvider;

    Provider<SentryReporter> sentryReporterProvider;

    Provider<AnalyticsController> analyticsControllerProvider;

    Provider<DataStore<Preferences>> providePreferencesDataStoreProvider;

    Provider<AppPreferences> appPreferencesProvider;

    Provider<UpdateController> updateControllerProvider;

    Provider<EntitlementForegroundRefresher> entitlementForegroundRefresherProvider;

    Provider<BiometricController> biometricControllerProvider;

    Provider<LocaleController> localeControllerProvider;

    Provider<ThemeController> themeControllerProvider;

    Provider<OnboardingController> onboardingControllerProvider;

    Provider<ConsentController> consentControllerProvider;

    Provider<ToastController> toastControllerProvider;

    Provider<Haptics> hapticsProvider;

    Provider<AppErrorBus> appErrorBusProvider;

    Provider<RatingController> ratingControllerProvider;

    Provider<DeepLinkHandler> deepLinkHandlerProvider;

    Provider<CredentialManagerGoogleSignInController> credentialManagerGoogleSignInControllerProvider;

    Provider<NotificationsRepository> notificationsRepositoryProvider;

    /**
     * The three initialize methods only assign provider fields; no object is built until some
     * get() call, so the order of the assignments does not decide construction order.
     */
    SingletonCImpl(ApplicationContextModule applicationContextModuleParam) {
      this.applicationContextModule = applicationContextModuleParam;
      initialize(applicationContextModuleParam);
      initialize2(applicationContextModuleParam);
      initialize3(applicationContextModuleParam);

    }

    /**
     * Not cached in a field: each call runs provideBackendServices on the one cached Backend.
     * Every method below goes through it, so all services come from the same backend choice.
     */
    BackendServices backendServices() {
      return BackendModule_ProvideBackendServicesFactory.provideBackendServices(provideBackendProvider.get());
    }

    AuthService authService() {
      // Example chain on first use: authService() calls backendServices(), which gets Backend (id
      // 3), which gets BackendFactory (id 4), which builds BackendConfig (id 5) and receives the
      // two backend providers unbuilt.
      return BackendModule_ProvideAuthFactory.provideAuth(backendServices());
    }

    SubscriptionRepository subscriptionRepository() {
      // Resolved on each call rather than stored; callers such as EntitlementController and
      // ManageSubscriptionViewModel each trigger a fresh module call against the same Backend.
      return BackendModule_ProvideSubscriptionsFactory.provideSubscriptions(backendServices());
    }

    AccountService accountService() {
      return BackendModule_ProvideAccountFactory.provideAccount(backendServices());
    }

    DeviceTokenRepository deviceTokenRepository() {
      // Used only by NotificationsRepository among the shown providers.
      return BackendModule_ProvideDeviceTokensFactory.provideDeviceTokens(backendServices());
    }

    PushTestService pushTestService() {
      // Also consumed only by NotificationsRepository here.
      return BackendModule_ProvidePushTestFactory.providePushTest(backendServices());
    }

    ProfileRepository profileRepository() {
      return BackendModule_ProvideProfileFactory.provideProfile(backendServices());
    }

    TodosRepository todosRepository() {
      return BackendModule_ProvideTodosFactory.provideTodos(backendServices());
    }

    UploadsRepository uploadsRepository() {
      return BackendModule_ProvideUploadsFactory.provideUploads(backendServices());
    }

    /**
     * Ids do not follow field order: the id is fixed by the case in SwitchingProvider.get() that
     * constructs the type, e.g. provideApplicationScopeProvider uses id 1 and
     * supabaseAuthServiceProvider uses id 7.
     */
    @SuppressWarnings("unchecked")
    private void initialize(final ApplicationContextModule applicationContextModuleParam) {
      // Each DoubleCheck.provider call wraps one SwitchingProvider so its get() constructs at most
      // once and then returns the same instance, which is what makes these objects singletons.
      this.provideApplicationScopeProvider = DoubleCheck.provider(new SwitchingProvider<CoroutineScope>(singletonCImpl, 1));
      this.backendConfigProvider = DoubleCheck.provider(new SwitchingProvider<BackendConfig>(singletonCImpl, 5));
      this.provideSupabaseClientProvider = DoubleCheck.provider(new SwitchingProvider<SupabaseClient>(singletonCImpl, 8));
      this.supabaseAuthServiceProvider = DoubleCheck.provider(new SwitchingProvider<SupabaseAuthService>(singletonCImpl, 7));
      // The current-user helper is shared by all Supabase repositories and services below it, so
      // they all read the user through one object.
      this.supabaseCurrentUserProvider = DoubleCheck.provider(new SwitchingProvider<SupabaseCurrentUser>(singletonCImpl, 10));
      this.supabaseTodosRepositoryProvider = DoubleCheck.provider(new SwitchingProvider<SupabaseTodosRepository>(singletonCImpl, 9));
      this.supabaseProfileRepositoryProvider = DoubleCheck.provider(new SwitchingProvider<SupabaseProfileRepository>(singletonCImpl, 11));
      this.supabaseSubscriptionRepositoryProvider = DoubleCheck.provider(new SwitchingProvider<SupabaseSubscriptionRepository>(singletonCImpl, 12));
      this.supabaseUploadsRepositoryProvider = DoubleCheck.provider(new SwitchingProvider<SupabaseUploadsRepository>(singletonCImpl, 13));
      this.supabaseDeviceTokenRepositoryProvider = DoubleCheck.provider(new SwitchingProvider<SupabaseDeviceTokenRepository>(singletonCImpl, 14));
      this.supabaseTestPushServiceProvider = DoubleCheck.provider(new SwitchingProvider<SupabaseTestPushService>(singletonCImpl, 15));
      this.supabaseAccountServiceProvider = DoubleCheck.provider(new SwitchingProvider<SupabaseAccountService>(singletonCImpl, 16));
      this.supabaseBackendProvider = DoubleCheck.provider(new SwitchingProvider<SupabaseBackend>(singletonCImpl, 6));
      // SoarApiConfig is derived from BackendConfig, so both backends take their settings from the
      // same BackendConfig instance.
      this.provideSoarApiConfigProvider = DoubleCheck.provider(new SwitchingProvider<SoarApiConfig>(singletonCImpl, 20));
      this.androidKeystoreTokenStoreProvider = DoubleCheck.provider(new SwitchingProvider<AndroidKeystoreTokenStore>(singletonCImpl, 22));
      this.provideSecureTokenStoreProvider = DoubleCheck.provider(new SwitchingProvider<SecureTokenStore>(singletonCImpl, 21));
      // One invalidation signal instance is shared by SoarApiHttpClient and
      // SoarApiSessionCoordinator, which lets those two objects communicate session loss through
      // it.
      this.sessionInvalidationSignalProvider = DoubleCheck.provider(new SwitchingProvider<SessionInvalidationSignal>(singletonCImpl, 23));
      this.provideSoarApiHttpClientProvider = DoubleCheck.provider(new SwitchingProvider<HttpClient>(singletonCImpl, 24));
      this.soarApiHttpClientProvider = DoubleCheck.provider(new SwitchingProvider<SoarApiHttpClient>(singletonCImpl, 19));
      this.soarApiSessionCoordinatorProvider = DoubleCheck.provider(new SwitchingProvider<SoarApiSessionCoordinator>(singletonCImpl, 25));
      this.soarApiAuthServiceProvider = DoubleCheck.provider(new SwitchingProvider<SoarApiAuthService>(singletonCImpl, 18));
      this.soarApiAccountServiceProvider = DoubleCheck.provider(new SwitchingProvider<SoarApiAccountService>(singletonCImpl, 26));
      this.soarApiTodosRepositoryProvider = DoubleCheck.provider(new SwitchingProvider<SoarApiTodosRepository>(singletonCImpl, 27));
      this.soarApiProfileRepositoryProvider = DoubleCheck.provider(new SwitchingProvider<SoarApiProfileRepository>(singletonCImpl, 28));
      this.soarApiSubscriptionRepositoryProvider = DoubleCheck.provider(new SwitchingProvider<SoarApiSubscriptionRepository>(singletonCImpl, 29));
    }

    /**
     * Continues assigning provider fields; splitting across methods does not change behavior since
     * all three run in the constructor before it returns.
     */
    @SuppressWarnings("unchecked")
    private void initialize2(final ApplicationContextModule applicationContextModuleParam) {
      this.soarApiUploadsRepositoryProvider = DoubleCheck.provider(new SwitchingProvider<SoarApiUploadsRepository>(singletonCImpl, 30));
      this.soarApiDeviceTokenRepositoryProvider = DoubleCheck.provider(new SwitchingProvider<SoarApiDeviceTokenRepository>(singletonCImpl, 31));
      this.soarApiBackendProvider = DoubleCheck.provider(new SwitchingProvider<SoarApiBackend>(singletonCImpl, 17));
      this.backendFactoryProvider = DoubleCheck.provider(new SwitchingProvider<BackendFactory>(singletonCImpl, 4));
      // The Backend itself is cached, so the choice BackendFactory makes on first get() holds for
      // the rest of the graph's life.
      this.provideBackendProvider = DoubleCheck.provider(new SwitchingProvider<Backend>(singletonCImpl, 3));
      this.sessionControllerProvider = DoubleCheck.provider(new SwitchingProvider<SessionController>(singletonCImpl, 2));
      // The current-user flow is derived from SessionController, so building it forces the session
      // controller and, through it, the backend.
      this.provideCurrentUserFlowProvider = DoubleCheck.provider(new SwitchingProvider<Flow<AppUser>>(singletonCImpl, 33));
      this.entitlementControllerProvider = DoubleCheck.provider(new SwitchingProvider<EntitlementController>(singletonCImpl, 32));
      // PurchasesController uses id 0 even though it is assigned late; its dependencies (scope,
      // session, entitlements) are fetched only when get() runs, after all fields exist.
      this.purchasesControllerProvider = DoubleCheck.provider(new SwitchingProvider<PurchasesController>(singletonCImpl, 0));
      this.sentryReporterProvider = DoubleCheck.provider(new SwitchingProvider<SentryReporter>(singletonCImpl, 34));
      this.analyticsControllerProvider = DoubleCheck.provider(new SwitchingProvider<AnalyticsController>(singletonCImpl, 35));
      this.providePreferencesDataStoreProvider = DoubleCheck.provider(new SwitchingProvider<DataStore<Preferences>>(singletonCImpl, 38));
      this.appPreferencesProvider = DoubleCheck.provider(new SwitchingProvider<AppPreferences>(singletonCImpl, 37));
      this.updateControllerProvider = DoubleCheck.provider(new SwitchingProvider<UpdateController>(singletonCImpl, 36));
      this.entitlementForegroundRefresherProvider = DoubleCheck.provider(new SwitchingProvider<EntitlementForegroundRefresher>(singletonCImpl, 39));
      this.biometricControllerProvider = DoubleCheck.provider(new SwitchingProvider<BiometricController>(singletonCImpl, 40));
      this.localeControllerProvider = DoubleCheck.provider(new SwitchingProvider<LocaleController>(singletonCImpl, 41));
      this.themeControllerProvider = DoubleCheck.provider(new SwitchingProvider<ThemeController>(singletonCImpl, 42));
      this.onboardingControllerProvider = DoubleCheck.provider(new SwitchingProvider<OnboardingController>(singletonCImpl, 43));
      this.consentControllerProvider = DoubleCheck.provider(new SwitchingProvider<ConsentController>(singletonCImpl, 44));
      this.toastControllerProvider = DoubleCheck.provider(new SwitchingProvider<ToastController>(singletonCImpl, 45));
      this.hapticsProvider = DoubleCheck.provider(new SwitchingProvider<Haptics>(singletonCImpl, 46));
      this.appErrorBusProvider = DoubleCheck.provider(new SwitchingProvider<AppErrorBus>(singletonCImpl, 47));
      this.ratingControllerProvider = DoubleCheck.provider(new SwitchingProvider<RatingController>(singletonCImpl, 48));
      this.deepLinkHandlerProvider = DoubleCheck.provider(new SwitchingProvider<DeepLinkHandler>(singletonCImpl, 49));
    }

    /**
     * Last two provider fields; after this the graph is fully wired and ready for the first get().
     */
    @SuppressWarnings("unchecked")
    private void initialize3(final ApplicationContextModule applicationContextModuleParam) {
      this.credentialManagerGoogleSignInControllerProvider = DoubleCheck.provider(new SwitchingProvider<CredentialManagerGoogleSignInController>(singletonCImpl, 50));
      this.notificationsRepositoryProvider = DoubleCheck.provider(new SwitchingProvider<NotificationsRepository>(singletonCImpl, 51));
    }

    /**
     * Called for the application object; it forwards to the helper that fills its fields.
     */
    @Override
    public void injectSoarApp(SoarApp soarApp) {
      injectSoarApp2(soarApp);
    }

    @Override
    public Set<Boolean> getDisableFragmentGetContextFix() {
      // Returns an empty set, so no Boolean entries are contributed to this multibinding.
      return ImmutableSet.<Boolean>of();
    }

    @Override
    public ActivityRetainedComponentBuilder retainedComponentBuilder() {
      // Each call starts a new retained component builder bound to this singleton component.
      return new ActivityRetainedCBuilder(singletonCImpl);
    }

    @Override
    public ServiceComponentBuilder serviceComponentBuilder() {
      // Services get builders that link only to the singleton, never to activity-level components.
      return new ServiceCBuilder(singletonCImpl);
    }

    /**
     * Fills five fields on the application object. Getting PurchasesController first builds, if
     * needed, the scope, SessionController, the selected Backend and EntitlementController before
     * the others are touched.
     */
    private SoarApp injectSoarApp2(SoarApp instance) {
      SoarApp_MembersInjector.injectPurchasesController(instance, purchasesControllerProvider.get());
      SoarApp_MembersInjector.injectSentryReporter(instance, sentryReporterProvider.get());
      SoarApp_MembersInjector.injectAnalyticsController(instance, analyticsControllerProvider.get());
      SoarApp_MembersInjector.injectUpdateController(instance, updateControllerProvider.get());
      SoarApp_MembersInjector.injectEntitlementForegroundRefresher(instance, entitlementForegroundRefresherProvider.get());
      return instance;
    }

    @Override
    public BiometricController biometricController() {
      // Exposes the shared BiometricController directly, the same cached instance MainActivity and
      // AccountSecurityViewModel receive.
      return biometricControllerProvider.get();
    }

    /**
     * Maps ids 0 to 51 to construction of each singleton type. It holds only the component and
     * reads other providers at get() time, which is why fields may be assigned in any order.
     */
    private static final class SwitchingProvider<T> implements Provider<T> {
      private final SingletonCImpl singletonCImpl;

      private final int id;

      SwitchingProvider(SingletonCImpl singletonCImpl, int id) {
        this.singletonCImpl = singletonCImpl;
        this.id = id;
      }

      @SuppressWarnings("unchecked")
      @Override
      public T get() {
        // The cast to T is unchecked; correctness depends on each id being paired in initialize()
        // with the field of the matching type.
        switch (id) {
          case 0: // com.garsavik.kotlin.core.purchases.PurchasesController 
          // Example trace of the first get(): the scope (id 1) is made, then SessionController (id
          // 2), which selects the backend, then EntitlementController (id 32), which needs the
          // current-user flow (id 33) that reuses the now cached SessionController.
          return (T) new PurchasesController(ApplicationContextModule_ProvideContextFactory.provideContext(singletonCImpl.applicationContextModule), singletonCImpl.provideApplicationScopeProvider.get(), singletonCImpl.sessionControllerProvider.get(), singletonCImpl.entitlementControllerProvider.get());

          case 1: // kotlinx.coroutines.CoroutineScope 
          // The scope comes from the coroutine module with no graph dependencies, so it can be
          // built before anything else.
          return (T) CoroutineModule_ProvideApplicationScopeFactory.provideApplicationScope();

          case 2: // com.garsavik.kotlin.core.auth.SessionController 
          // SessionController depends on authService(), so building it is what first selects and
          // builds the Backend in most start-up paths.
          return (T) new SessionController(singletonCImpl.authService(), singletonCImpl.provideApplicationScopeProvider.get());

          case 3: // com.garsavik.kotlin.core.backend.Backend 
          // The module turns the factory into the chosen Backend; since this provider is cached,
          // the factory's decision is made once.
          return (T) BackendModule_ProvideBackendFactory.provideBackend(singletonCImpl.backendFactoryProvider.get());

          case 4: // com.garsavik.kotlin.core.backend.BackendFactory 
          // BackendConfig is fetched here, but the two backend providers are passed unresolved, so
          // neither the Supabase client nor the SoarApi HTTP stack is built unless the factory
          // asks for it.
          return (T) new BackendFactory(singletonCImpl.backendConfigProvider.get(), singletonCImpl.supabaseBackendProvider, singletonCImpl.soarApiBackendProvider);

          case 5: // com.garsavik.kotlin.core.backend.BackendConfig 
          // BackendConfig takes no arguments; it is shared with SoarApiConfig through the cached
          // provider.
          return (T) new BackendConfig();

          case 6: // com.garsavik.kotlin.data.backend.supabase.SupabaseBackend 
          // Building the Supabase backend builds all eight of its services, which in turn build
          // the Supabase client and the current-user helper once.
          return (T) new SupabaseBackend(singletonCImpl.supabaseAuthServiceProvider.get(), singletonCImpl.supabaseTodosRepositoryProvider.get(), singletonCImpl.supabaseProfileRepositoryProvider.get(), singletonCImpl.supabaseSubscriptionRepositoryProvider.get(), singletonCImpl.supabaseUploadsRepositoryProvider.get(), singletonCImpl.supabaseDeviceTokenRepositoryProvider.get(), singletonCImpl.supabaseTestPushServiceProvider.get(), singletonCImpl.supabaseAccountServiceProvider.get());

          case 7: // com.garsavik.kotlin.data.backend.supabase.auth.SupabaseAuthService 
          // The Supabase auth service receives the application scope as well as the client, unlike
          // the Supabase repositories, which get the current-user helper instead.
          return (T) new SupabaseAuthService(singletonCImpl.provideSupabaseClientProvider.get(), singletonCImpl.provideApplicationScopeProvider.get());

          case 8: // io.github.jan.supabase.SupabaseClient 
          // The SupabaseClient is made by the provider module with no inputs from the graph; it is
          // built only when some Supabase object is requested.
          return (T) SupabaseClientProvider_ProvideSupabaseClientFactory.provideSupabaseClient();

          case 9: // com.garsavik.kotlin.data.backend.supabase.repository.SupabaseTodosRepository 
          // Every Supabase repository and service from here to case 16 takes the same two inputs,
          // the cached client and the cached current-user helper.
          return (T) new SupabaseTodosRepository(singletonCImpl.provideSupabaseClientProvider.get(), singletonCImpl.supabaseCurrentUserProvider.get());

          case 10: // com.garsavik.kotlin.data.backend.supabase.auth.SupabaseCurrentUser 
          return (T) new SupabaseCurrentUser(singletonCImpl.provideSupabaseClientProvider.get());

          case 11: // com.garsavik.kotlin.data.backend.supabase.repository.SupabaseProfileRepository 
          return (T) new SupabaseProfileRepository(singletonCImpl.provideSupabaseClientProvider.get(), singletonCImpl.supabaseCurrentUserProvider.get());

          case 12: // com.garsavik.kotlin.data.backend.supabase.repository.SupabaseSubscriptionRepository 
          return (T) new SupabaseSubscriptionRepository(singletonCImpl.provideSupabaseClientProvider.get(), singletonCImpl.supabaseCurrentUserProvider.get());

          case 13: // com.garsavik.kotlin.data.backend.supabase.repository.SupabaseUploadsRepository 
          return (T) new SupabaseUploadsRepository(singletonCImpl.provideSupabaseClientProvider.get(), singletonCImpl.supabaseCurrentUserProvider.get());

          case 14: // com.garsavik.kotlin.data.backend.supabase.repository.SupabaseDeviceTokenRepository 
          return (T) new SupabaseDeviceTokenRepository(singletonCImpl.provideSupabaseClientProvider.get(), singletonCImpl.supabaseCurrentUserProvider.get());

          case 15: // com.garsavik.kotlin.data.backend.supabase.repository.SupabaseTestPushService 
          return (T) new SupabaseTestPushService(singletonCImpl.provideSupabaseClientProvider.get(), singletonCImpl.supabaseCurrentUserProvider.get());

          case 16: // com.garsavik.kotlin.data.backend.supabase.auth.SupabaseAccountService 
          return (T) new SupabaseAccountService(singletonCImpl.provideSupabaseClientProvider.get(), singletonCImpl.supabaseCurrentUserProvider.get());

          case 17: // com.garsavik.kotlin.data.backend.soarapi.SoarApiBackend 
          // Building the SoarApi backend builds its seven services, which share one
          // SoarApiHttpClient and, for auth and account, one session coordinator.
          return (T) new SoarApiBackend(singletonCImpl.soarApiAuthServiceProvider.get(), singletonCImpl.soarApiAccountServiceProvider.get(), singletonCImpl.soarApiTodosRepositoryProvider.get(), singletonCImpl.soarApiProfileRepositoryProvider.get(), singletonCImpl.soarApiSubscriptionRepositoryProvider.get(), singletonCImpl.soarApiUploadsRepositoryProvider.get(), singletonCImpl.soarApiDeviceTokenRepositoryProvider.get());

          case 18: // com.garsavik.kotlin.data.backend.soarapi.auth.SoarApiAuthService 
          // Auth needs both the HTTP client and the session coordinator; plain data repositories
          // below need only the HTTP client.
          return (T) new SoarApiAuthService(singletonCImpl.soarApiHttpClientProvider.get(), singletonCImpl.soarApiSessionCoordinatorProvider.get());

          case 19: // com.garsavik.kotlin.data.backend.soarapi.http.SoarApiHttpClient 
          // Combines config, token store, invalidation signal and the raw Ktor HttpClient. Each of
          // the four is a singleton, so the coordinator and the uploads repository see the same
          // instances.
          return (T) new SoarApiHttpClient(singletonCImpl.provideSoarApiConfigProvider.get(), singletonCImpl.provideSecureTokenStoreProvider.get(), singletonCImpl.sessionInvalidationSignalProvider.get(), singletonCImpl.provideSoarApiHttpClientProvider.get());

          case 20: // com.garsavik.kotlin.core.backend.SoarApiConfig 
          // Derived from BackendConfig through the SoarApi module, so changes to BackendConfig
          // reach both backends.
          return (T) SoarApiModule_ProvideSoarApiConfigFactory.provideSoarApiConfig(singletonCImpl.backendConfigProvider.get());

          case 21: // com.garsavik.kotlin.data.backend.soarapi.http.SecureTokenStore 
          // The SecureTokenStore binding is produced by the module from the concrete
          // AndroidKeystoreTokenStore, so consumers depend on the interface type only.
          return (T) SoarApiModule_ProvideSecureTokenStoreFactory.provideSecureTokenStore(singletonCImpl.androidKeystoreTokenStoreProvider.get());

          case 22: // com.garsavik.kotlin.data.backend.soarapi.http.AndroidKeystoreTokenStore 
          // The token store needs the application Context and the SoarApi config; it is built once
          // and shared by the HTTP client and session coordinator through case 21.
          return (T) new AndroidKeystoreTokenStore(ApplicationContextModule_ProvideContextFactory.provideContext(singletonCImpl.applicationContextModule), singletonCImpl.provideSoarApiConfigProvider.get());

          case 23: // com.garsavik.kotlin.data.backend.soarapi.http.SessionInvalidationSignal 
          // Takes no arguments; sharing comes only from the DoubleCheck wrapper around its
          // provider.
          return (T) new SessionInvalidationSignal();

          case 24: // io.ktor.client.HttpClient 
          // The raw Ktor HttpClient is made by the module with no graph inputs; it is wrapped by
          // SoarApiHttpClient and also handed directly to the uploads repository.
          return (T) SoarApiModule_ProvideSoarApiHttpClientFactory.provideSoarApiHttpClient();

          case 25: // com.garsavik.kotlin.data.backend.soarapi.session.SoarApiSessionCoordinator 
          // The coordinator and SoarApiHttpClient both receive the same token store and
          // invalidation signal; neither receives the other's construction, only the coordinator
          // holds the HTTP client.
          return (T) new SoarApiSessionCoordinator(singletonCImpl.provideSecureTokenStoreProvider.get(), singletonCImpl.soarApiHttpClientProvider.get(), singletonCImpl.sessionInvalidationSignalProvider.get(), singletonCImpl.provideApplicationScopeProvider.get());

          case 26: // com.garsavik.kotlin.data.backend.soarapi.auth.SoarApiAccountService 
          return (T) new SoarApiAccountService(singletonCImpl.soarApiHttpClientProvider.get(), singletonCImpl.soarApiSessionCoordinatorProvider.get());

          case 27: // com.garsavik.kotlin.data.backend.soarapi.repository.SoarApiTodosRepository 
          return (T) new SoarApiTodosRepository(singletonCImpl.soarApiHttpClientProvider.get());

          case 28: // com.garsavik.kotlin.data.backend.soarapi.repository.SoarApiProfileRepository 
          return (T) new SoarApiProfileRepository(singletonCImpl.soarApiHttpClientProvider.get());

          case 29: // com.garsavik.kotlin.data.backend.soarapi.repository.SoarApiSubscriptionRepository 
          return (T) new SoarApiSubscriptionRepository(singletonCImpl.soarApiHttpClientProvider.get());

          case 30: // com.garsavik.kotlin.data.backend.soarapi.repository.SoarApiUploadsRepository 
          // Uploads is the one SoarApi repository that also gets the raw Ktor client and the
          // config, in addition to the wrapped SoarApiHttpClient.
          return (T) new SoarApiUploadsRepository(singletonCImpl.soarApiHttpClientProvider.get(), singletonCImpl.provideSoarApiHttpClientProvider.get(), singletonCImpl.provideSoarApiConfigProvider.get());

          case 31: // com.garsavik.kotlin.data.backend.soarapi.repository.SoarApiDeviceTokenRepository 
          return (T) new SoarApiDeviceTokenRepository(singletonCImpl.soarApiHttpClientProvider.get());

          case 32: // com.garsavik.kotlin.core.purchases.EntitlementController 
          // subscriptionRepository() is called here, so building the entitlement controller also
          // forces the selected Backend to be built if it was not already.
          return (T) new EntitlementController(singletonCImpl.subscriptionRepository(), singletonCImpl.provideCurrentUserFlowProvider.get(), singletonCImpl.provideApplicationScopeProvider.get());

          case 33: // kotlinx.coroutines.flow.Flow<com.garsavik.kotlin.domain.model.AppUser> 
          // The flow is read from SessionController, so everything consuming the current user
          // (entitlements, notifications, account security) follows the same session.
          return (T) SessionModule_ProvideCurrentUserFlowFactory.provideCurrentUserFlow(singletonCImpl.sessionControllerProvider.get());

          case 34: // com.garsavik.kotlin.core.error.SentryReporter 
          // SentryReporter gets the session controller and scope; AppErrorBus (case 47) wraps this
          // same cached reporter.
          return (T) new SentryReporter(ApplicationContextModule_ProvideContextFactory.provideContext(singletonCImpl.applicationContextModule), singletonCImpl.sessionControllerProvider.get(), singletonCImpl.provideApplicationScopeProvider.get());

          case 35: // com.garsavik.kotlin.core.analytics.AnalyticsController 
          return (T) new AnalyticsController(ApplicationContextModule_ProvideContextFactory.provideContext(singletonCImpl.applicationContextModule), singletonCImpl.sessionControllerProvider.get(), singletonCImpl.provideApplicationScopeProvider.get());

          case 36: // com.garsavik.kotlin.core.update.UpdateController 
          // UpdateController reads and writes through AppPreferences, which in turn needs the
          // DataStore from case 38.
          return (T) new UpdateController(ApplicationContextModule_ProvideContextFactory.provideContext(singletonCImpl.applicationContextModule), singletonCImpl.appPreferencesProvider.get(), singletonCImpl.provideApplicationScopeProvider.get());

          case 37: // com.garsavik.kotlin.data.local.AppPreferences 
          // AppPreferences wraps the single preferences DataStore; biometrics, locale, theme,
          // onboarding, consent, rating and update controllers all share this one instance.
          return (T) new AppPreferences(singletonCImpl.providePreferencesDataStoreProvider.get());

          case 38: // androidx.datastore.core.DataStore<androidx.datastore.preferences.core.Preferences> 
          // The DataStore is built from the application Context by the module; being a singleton
          // here means only one DataStore instance exists for this preferences store within the
          // graph.
          return (T) DataStoreModule_ProvidePreferencesDataStoreFactory.providePreferencesDataStore(ApplicationContextModule_ProvideContextFactory.provideContext(singletonCImpl.applicationContextModule));

          case 39: // com.garsavik.kotlin.core.purchases.EntitlementForegroundRefresher 
          // Receives the shared EntitlementController and scope; it is injected into SoarApp but
          // is not used by any view model shown.
          return (T) new EntitlementForegroundRefresher(singletonCImpl.entitlementControllerProvider.get(), singletonCImpl.provideApplicationScopeProvider.get());

          case 40: // com.garsavik.kotlin.core.biometric.BiometricController 
          return (T) new BiometricController(ApplicationContextModule_ProvideContextFactory.provideContext(singletonCImpl.applicationContextModule), singletonCImpl.appPreferencesProvider.get(), singletonCImpl.provideApplicationScopeProvider.get());

          case 41: // com.garsavik.kotlin.core.locale.LocaleController 
          // Locale, theme, onboarding and consent controllers all take the same pair:
          // AppPreferences and the application scope.
          return (T) new LocaleController(singletonCImpl.appPreferencesProvider.get(), singletonCImpl.provideApplicationScopeProvider.get());

          case 42: // com.garsavik.kotlin.core.ui.theme.ThemeController 
          return (T) new ThemeController(singletonCImpl.appPreferencesProvider.get(), singletonCImpl.provideApplicationScopeProvider.get());

          case 43: // com.garsavik.kotlin.core.onboarding.OnboardingController 
          return (T) new OnboardingController(singletonCImpl.appPreferencesProvider.get(), singletonCImpl.provideApplicationScopeProvider.get());

          case 44: // com.garsavik.kotlin.core.legal.ConsentController 
          return (T) new ConsentController(singletonCImpl.appPreferencesProvider.get(), singletonCImpl.provideApplicationScopeProvider.get());

          case 45: // com.garsavik.kotlin.core.ui.toast.ToastController 
          // ToastController depends on Haptics, so creating the first toast controller also builds
          // Haptics from the application Context.
          return (T) new ToastController(singletonCImpl.hapticsProvider.get());

          case 46: // com.garsavik.kotlin.core.haptics.Haptics 
          return (T) new Haptics(ApplicationContextModule_ProvideContextFactory.provideContext(singletonCImpl.applicationContextModule));

          case 47: // com.garsavik.kotlin.core.error.AppErrorBus 
          // Wraps the cached SentryReporter, so errors raised on this bus go through the same
          // reporter as SoarApp and MainActivity use.
          return (T) new AppErrorBus(singletonCImpl.sentryReporterProvider.get());

          case 48: // com.garsavik.kotlin.core.rating.RatingController 
          // RatingController needs the Context and AppPreferences but not the application scope.
          return (T) new RatingController(ApplicationContextModule_ProvideContextFactory.provideContext(singletonCImpl.applicationContextModule), singletonCImpl.appPreferencesProvider.get());

          case 49: // com.garsavik.kotlin.core.deeplink.DeepLinkHandler 
          // DeepLinkHandler takes no arguments; one instance is shared by MainActivity and
          // DeepLinksShowcaseViewModel.
          return (T) new DeepLinkHandler();

          case 50: // com.garsavik.kotlin.core.auth.CredentialManagerGoogleSignInController 
          // Only the application Context is injected; LoginViewModel and SignUpViewModel receive
          // this same cached controller.
          return (T) new CredentialManagerGoogleSignInController(ApplicationContextModule_ProvideContextFactory.provideContext(singletonCImpl.applicationContextModule));

          case 51: // com.garsavik.kotlin.data.notifications.NotificationsRepository 
          // deviceTokenRepository() and pushTestService() are taken from the selected Backend at
          // construction, along with the current-user flow and the application scope.
          return (T) new NotificationsRepository(singletonCImpl.deviceTokenRepository(), singletonCImpl.pushTestService(), singletonCImpl.provideCurrentUserFlowProvider.get(), singletonCImpl.provideApplicationScopeProvider.get());

          // Thrown for any id outside 0 to 51, which signals that a field was given an id with no
          // matching case.
          default: throw new AssertionError(id);
        }
      }
    }
  }
}
