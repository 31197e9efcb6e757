/*
 * Declares the app's dependency-injection component tree for Dagger and Hilt: one root component,
 * SingletonC, and seven subcomponents, each implementing one of Hilt's Android component
 * interfaces. Parent-child links come from the builder modules at the bottom. A component that
 * installs a builder module becomes the parent of the subcomponent that module names, and it can
 * supply that child's Builder under Hilt's generic builder type. The resulting chain is SingletonC
 * to ActivityRetainedC and ServiceC, ActivityRetainedC to ActivityC and ViewModelC, ActivityC to
 * FragmentC and ViewC, and FragmentC to ViewWithFragmentC. The entry-point interfaces each
 * component implements let Hilt's component managers pull those builders out of a live parent.
 */
package com.garsavik.kotlin;

import com.garsavik.kotlin.core.backend.BackendModule;
import com.garsavik.kotlin.core.di.BiometricModule;
import com.garsavik.kotlin.core.di.CoroutineModule;
import com.garsavik.kotlin.core.di.DataStoreModule;
import com.garsavik.kotlin.core.di.RepositoryModule;
import com.garsavik.kotlin.core.di.SessionModule;
import com.garsavik.kotlin.core.purchases.PremiumGateViewModel_HiltModules;
import com.garsavik.kotlin.data.backend.soarapi.SoarApiModule;
import com.garsavik.kotlin.data.backend.supabase.SupabaseClientProvider;
import com.garsavik.kotlin.data.notifications.FcmService_GeneratedInjector;
import com.garsavik.kotlin.feature.auth.forgot.ForgotPasswordViewModel_HiltModules;
import com.garsavik.kotlin.feature.auth.forgot.ResetPasswordViewModel_HiltModules;
import com.garsavik.kotlin.feature.auth.login.LoginViewModel_HiltModules;
import com.garsavik.kotlin.feature.auth.signup.SignUpViewModel_HiltModules;
import com.garsavik.kotlin.feature.auth.signup.VerifyEmailViewModel_HiltModules;
import com.garsavik.kotlin.feature.component.ComponentDemoViewModel_HiltModules;
import com.garsavik.kotlin.feature.guide.GuideIndexViewModel_HiltModules;
import com.garsavik.kotlin.feature.home.HomeViewModel_HiltModules;
import com.garsavik.kotlin.feature.legal.LegalIndexViewModel_HiltModules;
import com.garsavik.kotlin.feature.main.MainShellViewModel_HiltModules;
import com.garsavik.kotlin.feature.notifications.NotificationsViewModel_HiltModules;
import com.garsavik.kotlin.feature.paywall.ManageSubscriptionViewModel_HiltModules;
import com.garsavik.kotlin.feature.paywall.PaywallViewModel_HiltModules;
import com.garsavik.kotlin.feature.profile.AccountSecurityBiometricEntryPoint;
import com.garsavik.kotlin.feature.profile.AccountSecurityViewModel_HiltModules;
import com.garsavik.kotlin.feature.profile.MeViewModel_HiltModules;
import com.garsavik.kotlin.feature.profile.PersonalInfoViewModel_HiltModules;
import com.garsavik.kotlin.feature.showcase.AuthShowcaseViewModel_HiltModules;
import com.garsavik.kotlin.feature.showcase.DeepLinksShowcaseViewModel_HiltModules;
import com.garsavik.kotlin.feature.showcase.HapticsShowcaseViewModel_HiltModules;
import com.garsavik.kotlin.feature.showcase.RatingShowcaseViewModel_HiltModules;
import com.garsavik.kotlin.feature.showcase.ThemeShowcaseViewModel_HiltModules;
import com.garsavik.kotlin.feature.todos.TodosViewModel_HiltModules;
import com.garsavik.kotlin.feature.upload.UploadViewModel_HiltModules;

import dagger.Binds;
import dagger.Component;
import dagger.Subcomponent;
import dagger.hilt.android.components.ActivityComponent;
import dagger.hilt.android.components.ActivityRetainedComponent;
import dagger.hilt.android.components.FragmentComponent;
import dagger.hilt.android.components.ServiceComponent;
import dagger.hilt.android.components.ViewComponent;
import dagger.hilt.android.components.ViewModelComponent;
import dagger.hilt.android.components.ViewWithFragmentComponent;
import dagger.hilt.android.flags.FragmentGetContextFix;
import dagger.hilt.android.flags.HiltWrapper_FragmentGetContextFix_FragmentGetContextFixModule;
import dagger.hilt.android.internal.builders.ActivityComponentBuilder;
import dagger.hilt.android.internal.builders.ActivityRetainedComponentBuilder;
import dagger.hilt.android.internal.builders.FragmentComponentBuilder;
import dagger.hilt.android.internal.builders.ServiceComponentBuilder;
import dagger.hilt.android.internal.builders.ViewComponentBuilder;
import dagger.hilt.android.internal.builders.ViewModelComponentBuilder;
import dagger.hilt.android.internal.builders.ViewWithFragmentComponentBuilder;
import dagger.hilt.android.internal.lifecycle.DefaultViewModelFactories;
import dagger.hilt.android.internal.lifecycle.HiltViewModelFactory;
import dagger.hilt.android.internal.lifecycle.HiltWrapper_DefaultViewModelFactories_ActivityModule;
import dagger.hilt.android.internal.lifecycle.HiltWrapper_HiltViewModelFactory_ActivityCreatorEntryPoint;
import dagger.hilt.android.internal.lifecycle.HiltWrapper_HiltViewModelFactory_ViewModelModule;
import dagger.hilt.android.internal.managers.ActivityComponentManager;
import dagger.hilt.android.internal.managers.FragmentComponentManager;
import dagger.hilt.android.internal.managers.HiltWrapper_ActivityRetainedComponentManager_ActivityRetainedComponentBuilderEntryPoint;
import dagger.hilt.android.internal.managers.HiltWrapper_ActivityRetainedComponentManager_ActivityRetainedLifecycleEntryPoint;
import dagger.hilt.android.internal.managers.HiltWrapper_ActivityRetainedComponentManager_LifecycleModule;
import dagger.hilt.android.internal.managers.HiltWrapper_ActivitySavedStateHandleModule;
import dagger.hilt.android.internal.managers.ServiceComponentManager;
import dagger.hilt.android.internal.managers.ViewComponentManager;
import dagger.hilt.android.internal.modules.ApplicationContextModule;
import dagger.hilt.android.internal.modules.HiltWrapper_ActivityModule;
import dagger.hilt.components.SingletonComponent;
import dagger.hilt.internal.GeneratedComponent;

import jakarta.inject.Singleton;

/**
 * Only a namespace holding the component and module types. The private constructor means it is
 * never instantiated.
 */
public final class SoarApp_HiltComponents {
  private SoarApp_HiltComponents() {
  }

  /**
   * Leaf of the tree with no modules of its own. It is created from FragmentC, so views tied to a
   * fragment can see fragment, activity and app bindings but add none.
   */
  @Subcomponent
  public abstract static class ViewWithFragmentC implements ViewWithFragmentComponent,
      GeneratedComponent {
    /**
     * Dagger supplies the implementation of this Builder. Extending Hilt's builder interface lets
     * Hilt's view component manager request it without knowing this concrete type.
     */
    @Subcomponent.Builder
    interface Builder extends ViewWithFragmentComponentBuilder {
    }
  }

  /**
   * Installing ViewWithFragmentCBuilderModule makes ViewWithFragmentC this component's child.
   * FragmentEntryPoint lets Hilt fetch the default ViewModel factory for a fragment. The builder
   * entry point hands the ViewWithFragmentC builder to view managers.
   */
  @Subcomponent(
      modules = ViewWithFragmentCBuilderModule.class
  )
  public abstract static class FragmentC implements FragmentComponent,
      DefaultViewModelFactories.FragmentEntryPoint,
      ViewComponentManager.ViewWithFragmentComponentBuilderEntryPoint,
      GeneratedComponent {
    @Subcomponent.Builder
    interface Builder extends FragmentComponentBuilder {
    }
  }

  /**
   * Child of ActivityC through ViewCBuilderModule. It has no modules, so plain views see only
   * activity-level and wider bindings.
   */
  @Subcomponent
  public abstract static class ViewC implements ViewComponent,
      GeneratedComponent {
    @Subcomponent.Builder
    interface Builder extends ViewComponentBuilder {
    }
  }

  /**
   * Every BindsModule here contributes one ViewModel's provider to the map that
   * HiltViewModelFactory reads through ViewModelFactoriesEntryPoint. This list names the same 24
   * ViewModels as the KeyModule list in ActivityRetainedC. A new ViewModel added to one list but
   * not the other is left without a matching key or provider.
   */
  @Subcomponent(
      modules = {
          AccountSecurityViewModel_HiltModules.BindsModule.class,
          AuthShowcaseViewModel_HiltModules.BindsModule.class,
          ComponentDemoViewModel_HiltModules.BindsModule.class,
          DeepLinksShowcaseViewModel_HiltModules.BindsModule.class,
          ForgotPasswordViewModel_HiltModules.BindsModule.class,
          GuideIndexViewModel_HiltModules.BindsModule.class,
          HapticsShowcaseViewModel_HiltModules.BindsModule.class,
          HiltWrapper_HiltViewModelFactory_ViewModelModule.class,
          HomeViewModel_HiltModules.BindsModule.class,
          LegalIndexViewModel_HiltModules.BindsModule.class,
          LoginViewModel_HiltModules.BindsModule.class,
          MainShellViewModel_HiltModules.BindsModule.class,
          ManageSubscriptionViewModel_HiltModules.BindsModule.class,
          MeViewModel_HiltModules.BindsModule.class,
          NotificationsViewModel_HiltModules.BindsModule.class,
          PaywallViewModel_HiltModules.BindsModule.class,
          PersonalInfoViewModel_HiltModules.BindsModule.class,
          PremiumGateViewModel_HiltModules.BindsModule.class,
          RatingShowcaseViewModel_HiltModules.BindsModule.class,
          ResetPasswordViewModel_HiltModules.BindsModule.class,
          SignUpViewModel_HiltModules.BindsModule.class,
          ThemeShowcaseViewModel_HiltModules.BindsModule.class,
          TodosViewModel_HiltModules.BindsModule.class,
          UploadViewModel_HiltModules.BindsModule.class,
          VerifyEmailViewModel_HiltModules.BindsModule.class
      }
  )
  public abstract static class ViewModelC implements ViewModelComponent,
      HiltViewModelFactory.ViewModelFactoriesEntryPoint,
      GeneratedComponent {
    // Bound to ViewModelComponentBuilder by ViewModelCBuilderModule, which ActivityRetainedC
    // installs.
    @Subcomponent.Builder
    interface Builder extends ViewModelComponentBuilder {
    }
  }

  /**
   * Injects MainActivity through MainActivity_GeneratedInjector. Its builder modules make
   * FragmentC and ViewC its children. HiltWrapper_ActivityModule and the default-factories module
   * supply activity-level bindings. The ActivityCreatorEntryPoint gives Hilt's ViewModel factory
   * access from an activity to bindings this component inherits, including the ViewModelC builder
   * installed in ActivityRetainedC.
   */
  @Subcomponent(
      modules = {
          HiltWrapper_ActivityModule.class,
          HiltWrapper_DefaultViewModelFactories_ActivityModule.class,
          FragmentCBuilderModule.class,
          ViewCBuilderModule.class
      }
  )
  public abstract static class ActivityC implements MainActivity_GeneratedInjector,
      ActivityComponent,
      DefaultViewModelFactories.ActivityEntryPoint,
      HiltWrapper_HiltViewModelFactory_ActivityCreatorEntryPoint,
      FragmentComponentManager.FragmentComponentBuilderEntryPoint,
      ViewComponentManager.ViewComponentBuilderEntryPoint,
      GeneratedComponent {
    // Reached by ActivityComponentManager through ActivityRetainedC's builder entry point.
    @Subcomponent.Builder
    interface Builder extends ActivityComponentBuilder {
    }
  }

  /**
   * Parent of both ActivityC and ViewModelC, through ActivityCBuilderModule and
   * ViewModelCBuilderModule. ViewModels are therefore siblings of activities and cannot see
   * activity-scoped bindings. The KeyModules register which classes are Hilt ViewModels. The
   * lifecycle and SavedStateHandle modules supply per-retained-scope objects. The entry points let
   * ActivityComponentManager obtain the ActivityC builder and the retained lifecycle.
   */
  @Subcomponent(
      modules = {
          AccountSecurityViewModel_HiltModules.KeyModule.class,
          AuthShowcaseViewModel_HiltModules.KeyModule.class,
          ComponentDemoViewModel_HiltModules.KeyModule.class,
          DeepLinksShowcaseViewModel_HiltModules.KeyModule.class,
          ForgotPasswordViewModel_HiltModules.KeyModule.class,
          GuideIndexViewModel_HiltModules.KeyModule.class,
          HapticsShowcaseViewModel_HiltModules.KeyModule.class,
          HiltWrapper_ActivityRetainedComponentManager_LifecycleModule.class,
          HiltWrapper_ActivitySavedStateHandleModule.class,
          HomeViewModel_HiltModules.KeyModule.class,
          LegalIndexViewModel_HiltModules.KeyModule.class,
          LoginViewModel_HiltModules.KeyModule.class,
          MainShellViewModel_HiltModules.KeyModule.class,
          ManageSubscriptionViewModel_HiltModules.KeyModule.class,
          MeViewModel_HiltModules.KeyModule.class,
          NotificationsViewModel_HiltModules.KeyModule.class,
          PaywallViewModel_HiltModules.KeyModule.class,
          PersonalInfoViewModel_HiltModules.KeyModule.class,
          PremiumGateViewModel_HiltModules.KeyModule.class,
          RatingShowcaseViewModel_HiltModules.KeyModule.class,
          ResetPasswordViewModel_HiltModules.KeyModule.class,
          SignUpViewModel_HiltModules.KeyModule.class,
          ActivityCBuilderModule.class,
          ViewModelCBuilderModule.class,
          ThemeShowcaseViewModel_HiltModules.KeyModule.class,
          TodosViewModel_HiltModules.KeyModule.class,
          UploadViewModel_HiltModules.KeyModule.class,
          VerifyEmailViewModel_HiltModules.KeyModule.class
      }
  )
  public abstract static class ActivityRetainedC implements ActivityRetainedComponent,
      ActivityComponentManager.ActivityComponentBuilderEntryPoint,
      HiltWrapper_ActivityRetainedComponentManager_ActivityRetainedLifecycleEntryPoint,
      GeneratedComponent {
    // Bound to ActivityRetainedComponentBuilder by ActivityRetainedCBuilderModule in SingletonC.
    @Subcomponent.Builder
    interface Builder extends ActivityRetainedComponentBuilder {
    }
  }

  /**
   * Injects FcmService through FcmService_GeneratedInjector. It installs no modules, so the
   * service receives only bindings from SingletonC, its parent via ServiceCBuilderModule.
   */
  @Subcomponent
  public abstract static class ServiceC implements FcmService_GeneratedInjector,
      ServiceComponent,
      GeneratedComponent {
    /**
     * Obtained by ServiceComponentManager through SingletonC's ServiceComponentBuilderEntryPoint.
     */
    @Subcomponent.Builder
    interface Builder extends ServiceComponentBuilder {
    }
  }

  /**
   * Root component; its module list is where app-wide bindings such as backend, session,
   * repository, data store and the Supabase client come from. It carries both the jakarta and
   * javax Singleton scopes, so bindings scoped with either annotation are accepted here. It
   * injects the application through SoarApp_GeneratedInjector. It also exposes
   * AccountSecurityBiometricEntryPoint and the builder entry points for its two direct children.
   */
  @Component(
      modules = {
          ApplicationContextModule.class,
          BackendModule.class,
          BiometricModule.class,
          CoroutineModule.class,
          DataStoreModule.class,
          HiltWrapper_FragmentGetContextFix_FragmentGetContextFixModule.class,
          RepositoryModule.class,
          SessionModule.class,
          SoarApiModule.class,
          ActivityRetainedCBuilderModule.class,
          ServiceCBuilderModule.class,
          SupabaseClientProvider.class
      }
  )
  @Singleton
  @javax.inject.Singleton
  public abstract static class SingletonC implements SoarApp_GeneratedInjector,
      AccountSecurityBiometricEntryPoint,
      FragmentGetContextFix.FragmentGetContextFixEntryPoint,
      HiltWrapper_ActivityRetainedComponentManager_ActivityRetainedComponentBuilderEntryPoint,
      ServiceComponentManager.ServiceComponentBuilderEntryPoint,
      SingletonComponent,
      GeneratedComponent {
  }

  /**
   * The subcomponents attribute is what declares the parent-child link; FragmentC installs this
   * module.
   */
  @dagger.Module(
      subcomponents = ViewWithFragmentC.class
  )
  interface ViewWithFragmentCBuilderModule {
    /**
     * An alias binding, so a request for Hilt's ViewWithFragmentComponentBuilder receives Dagger's
     * ViewWithFragmentC.Builder without creating a separate object.
     */
    @Binds
    ViewWithFragmentComponentBuilder bind(ViewWithFragmentC.Builder builder);
  }

  /**
   * Installed by ActivityC, making FragmentC its child.
   */
  @dagger.Module(
      subcomponents = FragmentC.class
  )
  interface FragmentCBuilderModule {
    @Binds
    FragmentComponentBuilder bind(FragmentC.Builder builder);
  }

  /**
   * Installed by ActivityC, making ViewC its child alongside FragmentC.
   */
  @dagger.Module(
      subcomponents = ViewC.class
  )
  interface ViewCBuilderModule {
    @Binds
    ViewComponentBuilder bind(ViewC.Builder builder);
  }

  /**
   * Installed by ActivityRetainedC rather than ActivityC, which is why ViewModels outlive an
   * activity instance.
   */
  @dagger.Module(
      subcomponents = ViewModelC.class
  )
  interface ViewModelCBuilderModule {
    @Binds
    ViewModelComponentBuilder bind(ViewModelC.Builder builder);
  }

  /**
   * Installed by ActivityRetainedC, making ActivityC its child.
   */
  @dagger.Module(
      subcomponents = ActivityC.class
  )
  interface ActivityCBuilderModule {
    @Binds
    ActivityComponentBuilder bind(ActivityC.Builder builder);
  }

  /**
   * Installed by SingletonC, linking the retained scope to the root.
   */
  @dagger.Module(
      subcomponents = ActivityRetainedC.class
  )
  interface ActivityRetainedCBuilderModule {
    @Binds
    ActivityRetainedComponentBuilder bind(ActivityRetainedC.Builder builder);
  }

  /**
   * Installed by SingletonC, so services hang directly off the root.
   */
  @dagger.Module(
      subcomponents = ServiceC.class
  )
  interface ServiceCBuilderModule {
    @Binds
    ServiceComponentBuilder bind(ServiceC.Builder builder);
  }
}
