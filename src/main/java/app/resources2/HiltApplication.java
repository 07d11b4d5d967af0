/*
 * Application base that creates the root dependency component on demand and injects the
 * application into it once. The component manager wraps a supplier that builds DaggerAppComponent
 * with an ApplicationContextModule around this application, and generatedComponent forwards to
 * that manager. onCreate calls injectIfNeeded before super.onCreate.
 */
package app.resources2;

import com.velravio.MainApplication;

import android.app.Application;

import dagger.hilt.android.internal.managers.ApplicationComponentManager;
import dagger.hilt.android.internal.managers.ComponentSupplier;
import dagger.hilt.android.internal.modules.ApplicationContextModule;
import dagger.hilt.internal.GeneratedComponentManager;
import dagger.hilt.internal.UnsafeCasts;

public abstract class HiltApplication extends Application implements GeneratedComponentManager<Object>  {

  private boolean injected = false;
  /**
   * The supplier builds a new component each time it is invoked. ApplicationComponentManager decides when
   * to call it.
   */
  private final ApplicationComponentManager componentManager =
      new ApplicationComponentManager(new ComponentSupplier() {
        @Override
        public Object get() {
          return DaggerAppComponent.builder()
              .appModule(new ApplicationContextModule(HiltApplication.this))
              .build2();
        }
      });

  public final ApplicationComponentManager getComponentManager() {
    return componentManager;
  }


  // ApplicationInjector
  protected void injectIfNeeded() {
    if (!injected) {
      // Flipped before injecting, so a repeat call, even one made during injection, returns
      // without injecting again.
      injected = true;
      ((ApplicationInjector) generatedComponent()).injectApplication(((MainApplication) UnsafeCasts.unsafeCast(HiltApplication.this)));
    }
  }

  // GeneratedComponentManager
  @Override
  public final Object generatedComponent() {
    return getComponentManager().generatedComponent();
  }

  @Override
  public void onCreate() {
    // Runs before super.onCreate, so by the time a subclass's onCreate continues after its super
    // call, the component already exists.
    injectIfNeeded();
    super.onCreate();
  }
}
