package app.resources2;

import com.velravio.MainApplication;

import app.appcontext.AppContextModule;
import app.base.BaseApplication;
import app.generated.ActivityComponentProvider;
import app.generated.Casts;
import app.manager.AppComponentHolder;
import app.manager.ComponentSupplier;

public abstract class HiltApplication extends BaseApplication implements ActivityComponentProvider  {

  private boolean injected = false;
  /**
   * The supplier builds a new component each time it is invoked. AppComponentHolder decides when
   * to call it.
   */
  private final AppComponentHolder componentManager =
      new AppComponentHolder(new ComponentSupplier() {
        @Override
        public Object get() {
          return DaggerAppComponent.builder()
              .appModule(new AppContextModule(HiltApplication.this))
              .build2();
        }
      });

  public final AppComponentHolder getComponentManager() {
    return componentManager;
  }


  // ApplicationInjector
  protected void injectIfNeeded() {
    // The flag limits injection to the first call, however often this runs.
    if (!injected) {
      injected = true;
      ((ApplicationInjector) generatedComponent()).injectApplication(((MainApplication) Casts.unchecked(HiltApplication.this)));
    }
  }

  // ActivityComponentProvider
  @Override
  public final Object generatedComponent() {
    return getComponentManager().generatedComponent();
  }

  @Override
  public void onCreate() {
    // Injection runs before super.onCreate, so BaseApplication.onCreate already sees injected
    // state.
    injectIfNeeded();
    super.onCreate();
  }
}
