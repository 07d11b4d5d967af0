/*
 * Callback through which the root component injects the MainApplication instance.
 */
package app.resources2;

import com.velravio.MainApplication;

public interface ApplicationInjector {

  void injectApplication(MainApplication mainApplication);
}
