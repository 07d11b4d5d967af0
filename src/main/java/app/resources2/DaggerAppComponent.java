/*
 * Builds the app's dependency graph as nested components: application, activity-retained,
 * activity, fragment and view-model. HiltApplication calls builder().appModule(...).build2() to
 * get an AppComponentImpl, whose memoized providers create the preference and data services, HTTP
 * clients, converters, API objects and repositories. Each child component holds references to its
 * parents and is made by a builder obtained from its parent, so a view model reaches application
 * singletons through that chain. Inside each component a SwitchingProvider turns an integer id
 * into one construction branch, so every provider field must stay paired with the case that serves
 * its id.
 */
package app.resources2;

import android.app.Activity;

import androidx.fragment.app.Fragment;
import androidx.lifecycle.SavedStateHandle;

import com.google.common.collect.ImmutableMap;
import com.google.common.collect.ImmutableSet;
import com.velravio.MainApplication;
import com.velravio.common.di.RepositoryModule_ProvideLocalRepositoryFactory;
import com.velravio.common.di.RepositoryModule_ProvideRemoteRepositoryFactory;
import com.velravio.common.di.ServiceModule_ProvideAppDataServiceFactory;
import com.velravio.common.di.ServiceModule_ProvideAppinfoApiFactory;
import com.velravio.common.di.ServiceModule_ProvideAppinfoHttpClientFactory;
import com.velravio.common.di.ServiceModule_ProvideConverterFactoryFactory;
import com.velravio.common.di.ServiceModule_ProvideHnsApiFactory;
import com.velravio.common.di.ServiceModule_ProvideHttpClientFactory;
import com.velravio.common.di.ServiceModule_ProvideImageApiFactory;
import com.velravio.common.di.ServiceModule_ProvideNaverApiFactory;
import com.velravio.common.di.ServiceModule_ProvidePreferenceServiceFactory;
import com.velravio.common.di.ServiceModule_ProvideRemoteServiceFactory;
import com.velravio.common.di.ServiceModule_ProvideStringConverterFactoryFactory;
import com.velravio.common.di.ServiceModule_ProvideTrackingApiFactory;
import com.velravio.common.network.StringConverterFactory;
import com.velravio.data.remote.api.AppinfoApi;
import com.velravio.data.remote.api.HnsApi;
import com.velravio.data.remote.api.ImageApi;
import com.velravio.data.remote.api.NaverApi;
import com.velravio.data.remote.api.TrackingApi;
import com.velravio.presentation.InitViewModel;
import com.velravio.presentation.LibViewModel;
import com.velravio.presentation.MainActivity;
import com.velravio.presentation.MainViewModel;
import com.velravio.presentation.SettingViewModel;
import com.velravio.presentation.popup.AlarmSetDescDialog;
import com.velravio.presentation.popup.BiometricInfoDialog;
import com.velravio.presentation.popup.BottomPasswordPopup;
import com.velravio.presentation.popup.BottomPopup;
import com.velravio.presentation.popup.PmAlertDialog;
import com.velravio.presentation.popup.ShakeGesturePopup;

import app.datasource.RemoteDataSource;
import app.modules.InitViewModelFactory;
import app.modules.InitViewModelKey;
import app.modules.LibViewModelFactory;
import app.modules.LibViewModelKey;
import app.modules.MainViewModelFactory;
import app.modules.MainViewModelKey;
import app.modules.SettingViewModelFactory;
import app.modules.SettingViewModelKey;
import app.page.BaseViewModelInjector;
import app.prefs.AppDataService;
import app.prefs.AppPreferences;
import app.remote.RemoteApiClient;
import app.repository.LocalRepository;
import app.usecase.LocalUseCase;

import dagger.hilt.android.ActivityRetainedLifecycle;
import dagger.hilt.android.internal.builders.ActivityComponentBuilder;
import dagger.hilt.android.internal.builders.ActivityRetainedComponentBuilder;
import dagger.hilt.android.internal.builders.FragmentComponentBuilder;
import dagger.hilt.android.internal.builders.ViewModelComponentBuilder;
import dagger.hilt.android.internal.lifecycle.DefaultViewModelFactories;
import dagger.hilt.android.internal.lifecycle.DefaultViewModelFactories_InternalFactoryFactory_Factory;
import dagger.hilt.android.internal.managers.ActivityRetainedComponentManager_Lifecycle_Factory;
import dagger.hilt.android.internal.modules.ApplicationContextModule;
import dagger.hilt.android.internal.modules.ApplicationContextModule_ProvideApplicationFactory;
import dagger.hilt.android.internal.modules.ApplicationContextModule_ProvideContextFactory;
import dagger.internal.DoubleCheck;
import dagger.internal.Preconditions;

import javax.inject.Provider;

import retrofit2.converter.gson.GsonConverterFactory;

import java.util.Map;
import java.util.Set;

import okhttp3.OkHttpClient;

public abstract class DaggerAppComponent {

  /**
   * The Builder constructor is private, so from outside this is the only way to start a build.
   */
  public static Builder builder() {
    return new Builder();
  }

  public static final class Builder {

    /**
     * Remains null until appModule is called, and build2 refuses to continue while it is null.
     */
    private ApplicationContextModule appModule;

    private Builder() {
    }

    public Builder appModule(ApplicationContextModule appModule) {
      // A null module fails here at the setter, before build2 is reached.
      this.appModule = (ApplicationContextModule) Preconditions.checkNotNull(appModule);
      return this;
    }

    /**
     * Each call creates a separate AppComponentImpl with its own providers, so two calls give two
     * unrelated sets of singletons.
     */
    public ApplicationComponent build2() {
      Preconditions.checkBuilderRequirement(appModule, ApplicationContextModule.class);
      return new AppComponentImpl(appModule);
    }
  }

  /**
   * Needs no inputs of its own; every build returns a new activity-retained component tied to the
   * same application component.
   */
  private static final class ServiceCBuilder implements ActivityRetainedComponentBuilder {

    private final AppComponentImpl appComponentImpl;

    private ServiceCBuilder(AppComponentImpl appComponentImpl) {
      this.appComponentImpl = appComponentImpl;
    }

    @Override
    public ActivityRetainedComponentBase build() {
      return new ActivityRetainedComponentImpl(appComponentImpl);
    }
  }

  /**
   * Activity-retained component: each instance has one memoized retained lifecycle and hands out
   * activity builders that carry both this component and the application component.
   */
  private static final class ActivityRetainedComponentImpl extends
      ActivityRetainedComponentBase {

    private final AppComponentImpl appComponentImpl;

    /**
     * Self reference handed to providers and builders, so child objects point back at this
     * instance.
     */
    private final ActivityRetainedComponentImpl activityRetainedComponentImpl = this;

    private Provider activityRetainedLifecycleProvider;

    private ActivityRetainedComponentImpl(AppComponentImpl appComponentImpl) {
      this.appComponentImpl = appComponentImpl;
      // Providers are set during construction, so getActivityRetainedLifecycle works as soon as
      // the constructor returns.
      initialize();
    }

    @SuppressWarnings("unchecked")
    private void initialize() {
      // Wrapped in DoubleCheck.provider, unlike the view-model providers, whose get builds a new
      // instance on every call.
      this.activityRetainedLifecycleProvider = DoubleCheck.provider(new SwitchingProvider<>(appComponentImpl, activityRetainedComponentImpl, 0));
    }

    @Override
    public ActivityRetainedLifecycle getActivityRetainedLifecycle() {
      return (ActivityRetainedLifecycle) activityRetainedLifecycleProvider.get();
    }

    @Override
    public ActivityComponentBuilder activityComponentBuilder() {
      // Returns a new builder on each call; the Activity is supplied afterwards through
      // ActivityCBuilder.activity, before build.
      return new ActivityCBuilder(appComponentImpl, activityRetainedComponentImpl);
    }

    /**
     * Only id 0 exists here and maps to a new retained lifecycle; any other id throws an
     * AssertionError carrying that id.
     */
    private static final class SwitchingProvider<T> implements Provider {

      private final AppComponentImpl appComponentImpl;

      private final ActivityRetainedComponentImpl activityRetainedComponentImpl;

      private final int id;

      SwitchingProvider(AppComponentImpl appComponentImpl,
          ActivityRetainedComponentImpl activityRetainedComponentImpl, int id) {
        this.appComponentImpl = appComponentImpl;
        this.activityRetainedComponentImpl = activityRetainedComponentImpl;
        this.id = id;
      }

      @SuppressWarnings("unchecked")
      @Override
      public T get() {
        switch (id) {
          case 0:
          return (T) ActivityRetainedComponentManager_Lifecycle_Factory.newInstance();

          default:
          throw new AssertionError(id);
        }
      }
    }
  }

  /**
   * View-model component made by ViewModelCBuilder for one SavedStateHandle. It publishes a map
   * from view-model class names to providers, and each get creates a view model through its
   * factory and then injects it.
   */
  private static final class ViewModelCImpl extends ViewModelComponentBase {

    private final AppComponentImpl appComponentImpl;

    private final ActivityRetainedComponentImpl activityRetainedComponentImpl;

    private final ViewModelCImpl viewModelCImpl = this;

    private Provider initViewModelProvider;

    private Provider libViewModelProvider;

    private Provider mainViewModelProvider;

    private Provider settingViewModelProvider;

    private ViewModelCImpl(AppComponentImpl appComponentImpl,
        ActivityRetainedComponentImpl activityRetainedComponentImpl,
        SavedStateHandle owner) {
      this.appComponentImpl = appComponentImpl;
      this.activityRetainedComponentImpl = activityRetainedComponentImpl;

      initialize(owner);
    }

    @SuppressWarnings("unchecked")
    private void initialize(final SavedStateHandle owner) {
      // Ids 0 to 3 select the Init, Lib, Main and Setting view models in SwitchingProvider.get, so
      // an id changed here without changing its case hands out the wrong type.
      this.initViewModelProvider = new SwitchingProvider<>(appComponentImpl, activityRetainedComponentImpl, viewModelCImpl, 0);
      this.libViewModelProvider = new SwitchingProvider<>(appComponentImpl, activityRetainedComponentImpl, viewModelCImpl, 1);
      this.mainViewModelProvider = new SwitchingProvider<>(appComponentImpl, activityRetainedComponentImpl, viewModelCImpl, 2);
      this.settingViewModelProvider = new SwitchingProvider<>(appComponentImpl, activityRetainedComponentImpl, viewModelCImpl, 3);
    }

    @Override
    public Map getHiltViewModelMap() {
      // Keys are fully qualified class names and must match each view model's class name exactly.
      // A new immutable map is built on every call, and ImmutableMap.of throws if two keys are
      // equal.
      return ImmutableMap.of("com.velravio.presentation.InitViewModel", initViewModelProvider,
          "com.velravio.presentation.LibViewModel", libViewModelProvider,
          "com.velravio.presentation.MainViewModel", mainViewModelProvider,
          "com.velravio.presentation.SettingViewModel", settingViewModelProvider);
    }

    /**
     * Injects a new LocalUseCase and then the application-wide remote repository, so all view
     * models share one repository but never share a use case.
     */
    private InitViewModel injectInitViewModel(InitViewModel instance) {
      BaseViewModelInjector.injectLocalUseCase(instance, getViewModelLifecycleHelper());
      BaseViewModelInjector.injectRemoteRepository(instance, (RemoteDataSource) appComponentImpl.remoteRepositoryProvider.get());
      return instance;
    }

    /**
     * Performs the same two injections as injectInitViewModel; the four helpers differ only in the
     * view-model type they accept.
     */
    private LibViewModel injectLibViewModel(LibViewModel instance) {
      BaseViewModelInjector.injectLocalUseCase(instance, getViewModelLifecycleHelper());
      BaseViewModelInjector.injectRemoteRepository(instance, (RemoteDataSource) appComponentImpl.remoteRepositoryProvider.get());
      return instance;
    }

    private MainViewModel injectMainViewModel(MainViewModel instance) {
      BaseViewModelInjector.injectLocalUseCase(instance, getViewModelLifecycleHelper());
      BaseViewModelInjector.injectRemoteRepository(instance, (RemoteDataSource) appComponentImpl.remoteRepositoryProvider.get());
      return instance;
    }

    private SettingViewModel injectSettingViewModel(SettingViewModel instance) {
      BaseViewModelInjector.injectLocalUseCase(instance, getViewModelLifecycleHelper());
      BaseViewModelInjector.injectRemoteRepository(instance, (RemoteDataSource) appComponentImpl.remoteRepositoryProvider.get());
      return instance;
    }

    /**
     * Returns a new LocalUseCase on every call, and each one wraps the single LocalRepository
     * memoized by the application component.
     */
    private LocalUseCase getViewModelLifecycleHelper() {
      return new LocalUseCase((LocalRepository) appComponentImpl.localRepositoryProvider.get());
    }

    /**
     * Calls the factory's newInstance, then the matching inject method, and returns the result, so
     * no view model leaves this provider before both injections have run.
     */
    private static final class SwitchingProvider<T> implements Provider {

      private final AppComponentImpl appComponentImpl;

      private final ActivityRetainedComponentImpl activityRetainedComponentImpl;

      private final ViewModelCImpl viewModelCImpl;

      private final int id;

      SwitchingProvider(AppComponentImpl appComponentImpl,
          ActivityRetainedComponentImpl activityRetainedComponentImpl,
          ViewModelCImpl viewModelCImpl, int id) {
        this.appComponentImpl = appComponentImpl;
        this.activityRetainedComponentImpl = activityRetainedComponentImpl;
        this.viewModelCImpl = viewModelCImpl;
        this.id = id;
      }

      @SuppressWarnings("unchecked")
      @Override
      public T get() {
        switch (id) {
          case 0:
          return (T) viewModelCImpl.injectInitViewModel(InitViewModelFactory.newInstance());

          case 1:
          return (T) viewModelCImpl.injectLibViewModel(LibViewModelFactory.newInstance());

          case 2:
          return (T) viewModelCImpl.injectMainViewModel(MainViewModelFactory.newInstance());

          case 3:
          return (T) viewModelCImpl.injectSettingViewModel(SettingViewModelFactory.newInstance());

          default:
          // Reached only for ids outside 0 to 3, and initialize never assigns such an id.
          throw new AssertionError(id);
        }
      }
    }
  }

  /**
   * The builders below follow one pattern. Setters pass each value through Preconditions.checkNotNull,
   * build checks that every required value was set, and the parent components are handed down.
   */
  private static final class ActivityCBuilder implements ActivityComponentBuilder {

    private final AppComponentImpl appComponentImpl;

    private final ActivityRetainedComponentImpl activityRetainedComponentImpl;

    private Activity activity;

    private ActivityCBuilder(AppComponentImpl appComponentImpl,
        ActivityRetainedComponentImpl activityRetainedComponentImpl) {
      this.appComponentImpl = appComponentImpl;
      this.activityRetainedComponentImpl = activityRetainedComponentImpl;
    }

    @Override
    public ActivityCBuilder activity(Activity activity) {
      this.activity = (Activity) Preconditions.checkNotNull(activity);
      return this;
    }

    @Override
    public ActivityComponentBase build() {
      Preconditions.checkBuilderRequirement(activity, Activity.class);
      return new ActivityCImpl(appComponentImpl, activityRetainedComponentImpl, activity);
    }
  }

  private static final class FragmentCBuilder implements FragmentComponentBuilder {

    private final AppComponentImpl appComponentImpl;

    private final ActivityRetainedComponentImpl activityRetainedComponentImpl;

    private final ActivityCImpl activityCImpl;

    private Fragment fragment;

    private FragmentCBuilder(AppComponentImpl appComponentImpl,
        ActivityRetainedComponentImpl activityRetainedComponentImpl, ActivityCImpl activityCImpl) {
      this.appComponentImpl = appComponentImpl;
      this.activityRetainedComponentImpl = activityRetainedComponentImpl;
      this.activityCImpl = activityCImpl;
    }

    @Override
    public FragmentCBuilder fragment(Fragment fragment) {
      this.fragment = (Fragment) Preconditions.checkNotNull(fragment);
      return this;
    }

    @Override
    public FragmentComponentBase build() {
      Preconditions.checkBuilderRequirement(fragment, Fragment.class);
      // Passes the activity component down so that FragmentCImpl can delegate view-model factory
      // lookup to it.
      return new FragmentCImpl(appComponentImpl, activityRetainedComponentImpl, activityCImpl, fragment);
    }
  }

  /**
   * The owner's SavedStateHandle must be set before build, or the builder-requirement check stops
   * construction.
   */
  private static final class ViewModelCBuilder implements ViewModelComponentBuilder {

    private final AppComponentImpl appComponentImpl;

    private final ActivityRetainedComponentImpl activityRetainedComponentImpl;

    private SavedStateHandle owner;

    private ViewModelCBuilder(AppComponentImpl appComponentImpl,
        ActivityRetainedComponentImpl activityRetainedComponentImpl) {
      this.appComponentImpl = appComponentImpl;
      this.activityRetainedComponentImpl = activityRetainedComponentImpl;
    }

    @Override
    public ViewModelCBuilder savedStateHandle(SavedStateHandle owner) {
      this.owner = (SavedStateHandle) Preconditions.checkNotNull(owner);
      return this;
    }

    @Override
    public ViewModelComponentBase build() {
      Preconditions.checkBuilderRequirement(owner, SavedStateHandle.class);
      // Each build makes a separate ViewModelCImpl with its own providers for the given
      // SavedStateHandle.
      return new ViewModelCImpl(appComponentImpl, activityRetainedComponentImpl, owner);
    }
  }

  /**
   * Activity component: produces fragment builders and the bundle Hilt needs to create view models
   * for this activity.
   */
  private static final class ActivityCImpl extends ActivityComponentBase {

    private final AppComponentImpl appComponentImpl;

    private final ActivityRetainedComponentImpl activityRetainedComponentImpl;

    private final ActivityCImpl activityCImpl = this;

    private ActivityCImpl(AppComponentImpl appComponentImpl,
        ActivityRetainedComponentImpl activityRetainedComponentImpl, Activity activityParam) {
      this.appComponentImpl = appComponentImpl;
      this.activityRetainedComponentImpl = activityRetainedComponentImpl;


    }

    @Override
    public FragmentComponentBuilder fragmentComponentBuilder() {
      // Passes itself as the parent, so fragments built here route getHiltInternalFactoryFactory
      // back to this component.
      return new FragmentCBuilder(appComponentImpl, activityRetainedComponentImpl, activityCImpl);
    }

    @Override
    public DefaultViewModelFactories.InternalFactoryFactory getHiltInternalFactoryFactory() {
      // Creates a new InternalFactoryFactory on each call from three parts: the Application held
      // by the app module, the key set from getViewModelComponentSet, and a fresh
      // ViewModelCBuilder. The key set and getHiltViewModelMap must name the same four view
      // models.
      return DefaultViewModelFactories_InternalFactoryFactory_Factory.newInstance(ApplicationContextModule_ProvideApplicationFactory.provideApplication(appComponentImpl.appModule), getViewModelComponentSet(), new ViewModelCBuilder(appComponentImpl, activityRetainedComponentImpl));
    }

    @Override
    public void injectMainActivity(MainActivity mainActivity) {
    }

    /**
     * Each key provider contributes one view model's key; a new immutable set is built on every
     * call, and ImmutableSet.of silently drops duplicates.
     */
    public Set getViewModelComponentSet() {
      return ImmutableSet.of(InitViewModelKey.provide(), LibViewModelKey.provide()
          , MainViewModelKey.provide(), SettingViewModelKey.provide());
    }
  }

  /**
   * Fragment component that delegates view-model factory lookup to its activity component, so
   * fragments and their activity use the same view-model keys.
   */
  private static final class FragmentCImpl extends FragmentComponentBase {

    private final AppComponentImpl appComponentImpl;

    private final ActivityRetainedComponentImpl activityRetainedComponentImpl;

    private final ActivityCImpl activityCImpl;

    private final FragmentCImpl fragmentCImpl = this;

    private FragmentCImpl(AppComponentImpl appComponentImpl,
        ActivityRetainedComponentImpl activityRetainedComponentImpl, ActivityCImpl activityCImpl,
        Fragment fragmentParam) {
      this.appComponentImpl = appComponentImpl;
      this.activityRetainedComponentImpl = activityRetainedComponentImpl;
      this.activityCImpl = activityCImpl;


    }

    @Override
    public DefaultViewModelFactories.InternalFactoryFactory getHiltInternalFactoryFactory() {
      return activityCImpl.getHiltInternalFactoryFactory();
    }

    @Override
    public void injectBottomPopup(BottomPopup bottomPopup) {
    }

    @Override
    public void injectBiometricInfoDialog(BiometricInfoDialog biometricInfoDialog) {
    }

    @Override
    public void injectPmAlertDialog(PmAlertDialog pmAlertDialog) {
    }

    @Override
    public void injectShakeGesturePopup(ShakeGesturePopup shakeGesturePopup) {
    }

    @Override
    public void injectAlarmSetDescDialog(AlarmSetDescDialog alarmSetDescDialog) {
    }

    @Override
    public void injectBottomPasswordPopup(BottomPasswordPopup bottomPasswordPopup) {
    }
  }

  /**
   * Holds the application-wide providers. Every one is wrapped in DoubleCheck.provider, and child
   * components reach them through this instance.
   */
  private static final class AppComponentImpl extends ApplicationComponent {

    /**
     * Kept so that the preference service branch and ActivityCImpl can read the Context and
     * Application it wraps when they need them.
     */
    private final ApplicationContextModule appModule;

    private final AppComponentImpl appComponentImpl = this;

    /**
     * Id 1; used only to build the local repository.
     */
    private Provider appDataServiceProvider;

    /**
     * Id 2; needs the application Context.
     */
    private Provider preferenceServiceProvider;

    /**
     * Built from the app data service and the preference service; view models receive it wrapped
     * in a new LocalUseCase each time.
     */
    private Provider localRepositoryProvider;

    /**
     * Injected into every view model. Building it first builds the remote service and, through
     * that, all five API objects.
     */
    private Provider remoteRepositoryProvider;

    private Provider remoteServiceProvider;

    /**
     * Shared by API branches 5 and 10; branch 12 uses the separate client from
     * appinfoHttpClientProvider.
     */
    private Provider okHttpClientProvider;

    private Provider hnsApiProvider;

    /**
     * One Gson converter factory shared by API branches 5, 8, 9 and 12; branch 10 uses the string
     * converter instead.
     */
    private Provider converterFactoryProvider;

    private Provider imageApiProvider;

    private Provider naverApiProvider;

    private Provider trackingApiProvider;

    private Provider stringConverterFactoryProvider;

    private Provider appinfoApiProvider;

    private Provider appinfoHttpClientProvider;

    private AppComponentImpl(ApplicationContextModule appModuleParam) {
      // Assigned before any provider exists, and providers read it only when get runs.
      this.appModule = appModuleParam;
      initialize(appModuleParam);

    }

    @SuppressWarnings("unchecked")
    private void initialize(final ApplicationContextModule appModuleParam) {
      // Assignment order does not matter, because each SwitchingProvider reads its dependencies
      // from these fields only inside get, and nothing calls get here. The id, not the position,
      // picks the switch case: remoteRepositoryProvider is id 3 although it is assigned last.
      this.appDataServiceProvider = DoubleCheck.provider(new SwitchingProvider<>(appComponentImpl, 1));
      this.preferenceServiceProvider = DoubleCheck.provider(new SwitchingProvider<>(appComponentImpl, 2));
      this.localRepositoryProvider = DoubleCheck.provider(new SwitchingProvider<>(appComponentImpl, 0));
      this.okHttpClientProvider = DoubleCheck.provider(new SwitchingProvider<>(appComponentImpl, 6));
      this.converterFactoryProvider = DoubleCheck.provider(new SwitchingProvider<>(appComponentImpl, 7));
      this.hnsApiProvider = DoubleCheck.provider(new SwitchingProvider<>(appComponentImpl, 5));
      this.imageApiProvider = DoubleCheck.provider(new SwitchingProvider<>(appComponentImpl, 8));
      this.naverApiProvider = DoubleCheck.provider(new SwitchingProvider<>(appComponentImpl, 9));
      this.stringConverterFactoryProvider = DoubleCheck.provider(new SwitchingProvider<>(appComponentImpl, 11));
      this.trackingApiProvider = DoubleCheck.provider(new SwitchingProvider<>(appComponentImpl, 10));
      this.appinfoHttpClientProvider = DoubleCheck.provider(new SwitchingProvider<>(appComponentImpl, 13));
      this.appinfoApiProvider = DoubleCheck.provider(new SwitchingProvider<>(appComponentImpl, 12));
      this.remoteServiceProvider = DoubleCheck.provider(new SwitchingProvider<>(appComponentImpl, 4));
      this.remoteRepositoryProvider = DoubleCheck.provider(new SwitchingProvider<>(appComponentImpl, 3));
    }

    @Override
    public ActivityRetainedComponentBuilder retainedComponentBuilder() {
      // Returns a new builder on each call; every retained component it builds shares this
      // component's singletons.
      return new ServiceCBuilder(appComponentImpl);
    }

    @Override
    public Set getDisableFragmentGetContextFix() {
      // Returns an empty immutable set, so no value is contributed for this flag.
      return ImmutableSet.of();
    }

    @Override
    public void injectApplication(MainApplication mainApplication) {
    }

    /**
     * One class serves all fourteen application providers, ids 0 to 13. Branches fetch their
     * dependencies through the memoized fields of appComponentImpl, so an object needed by several
     * branches, such as the shared HTTP client, is built only once.
     */
    private static final class SwitchingProvider<T> implements Provider {

      private final AppComponentImpl appComponentImpl;

      private final int id;

      SwitchingProvider(AppComponentImpl appComponentImpl, int id) {
        this.appComponentImpl = appComponentImpl;
        this.id = id;
      }

      @SuppressWarnings("unchecked")
      @Override
      public T get() {
        switch (id) {
          case 0:
          // Pulls ids 1 and 2 through their memoized fields, so the first local repository request
          // also builds both services.
          return (T) RepositoryModule_ProvideLocalRepositoryFactory.provideLocalRepository((AppDataService) appComponentImpl.appDataServiceProvider.get(), (AppPreferences) appComponentImpl.preferenceServiceProvider.get());

          case 1:
          // Has no dependencies, so it is built on first request without touching other providers.
          return (T) ServiceModule_ProvideAppDataServiceFactory.provideAppDataService();

          case 2:
          // The only branch that needs a Context, which it takes from the app module.
          return (T) ServiceModule_ProvidePreferenceServiceFactory.providePreferenceService(ApplicationContextModule_ProvideContextFactory.provideContext(appComponentImpl.appModule));

          case 3:
          // The first get cascades. Id 4 builds the remote service, which pulls ids 5, 8, 9, 10
          // and 12, and those pull ids 6, 7, 11 and 13. Eleven objects, ids 3 to 13, are created
          // on that call and reused afterwards.
          return (T) RepositoryModule_ProvideRemoteRepositoryFactory.provideRemoteRepository((RemoteApiClient) appComponentImpl.remoteServiceProvider.get());

          case 4:
          // Arguments are passed by position in the order of ids 5, 8, 9, 10, 12; each cast throws
          // ClassCastException if a field yields a different type.
          return (T) ServiceModule_ProvideRemoteServiceFactory.provideRemoteService((HnsApi) appComponentImpl.hnsApiProvider.get(), (ImageApi) appComponentImpl.imageApiProvider.get(), (NaverApi) appComponentImpl.naverApiProvider.get(), (TrackingApi) appComponentImpl.trackingApiProvider.get(), (AppinfoApi) appComponentImpl.appinfoApiProvider.get());

          case 5:
          return (T) ServiceModule_ProvideHnsApiFactory.provideHnsApi((OkHttpClient) appComponentImpl.okHttpClientProvider.get(), (GsonConverterFactory) appComponentImpl.converterFactoryProvider.get());

          case 6:
          // Takes no arguments; the client is built once and reused by ids 5 and 10.
          return (T) ServiceModule_ProvideHttpClientFactory.provideHttpClient();

          case 7:
          // Takes no arguments; used by ids 5, 8, 9 and 12.
          return (T) ServiceModule_ProvideConverterFactoryFactory.provideConverterFactory();

          case 8:
          return (T) ServiceModule_ProvideImageApiFactory.provideImageApi((GsonConverterFactory) appComponentImpl.converterFactoryProvider.get());

          case 9:
          return (T) ServiceModule_ProvideNaverApiFactory.provideNaverApi((GsonConverterFactory) appComponentImpl.converterFactoryProvider.get());

          case 10:
          // The only API built with the string converter rather than the Gson factory.
          return (T) ServiceModule_ProvideTrackingApiFactory.provideTrackingApi((OkHttpClient) appComponentImpl.okHttpClientProvider.get(), (StringConverterFactory) appComponentImpl.stringConverterFactoryProvider.get());

          case 11:
          // Takes no arguments; used only by id 10.
          return (T) ServiceModule_ProvideStringConverterFactoryFactory.provideStringConverterFactory();

          case 12:
          // Uses the separate client from id 13, not the shared client from id 6.
          return (T) ServiceModule_ProvideAppinfoApiFactory.provideAppinfoApi((OkHttpClient) appComponentImpl.appinfoHttpClientProvider.get(), (GsonConverterFactory) appComponentImpl.converterFactoryProvider.get());

          case 13:
          // Takes no arguments; used only by id 12.
          return (T) ServiceModule_ProvideAppinfoHttpClientFactory.provideAppinfoHttpClient();

          default:
          // Reached only for ids outside 0 to 13, and initialize assigns none of them.
          throw new AssertionError(id);
        }
      }
    }
  }
}
