package app.modules;

import com.velravio.presentation.MainActivity;

/**
 * The activity component is cast to this type to inject MainActivity.
 */
public interface MainActivityInjector {
  void injectMainActivity(MainActivity mainActivity);
}
