/*
 * Base dialog that connects BiometricInfoDialog to a fragment-scoped dependency component. On
 * attach it wraps the host context once and then injects the subclass once through the generated
 * component. That component comes from a manager that getComponentManager builds lazily.
 * getContext and onGetLayoutInflater return wrapped contexts instead of the raw host ones, and the
 * default view model factory is routed through the same component machinery.
 */
package com.velravio.presentation.popup;

import dagger.hilt.android.flags.FragmentGetContextFix;

import dagger.hilt.android.internal.managers.FragmentComponentManager;

import dagger.hilt.android.internal.lifecycle.DefaultViewModelFactories;
import dagger.hilt.internal.GeneratedComponentManager;
import dagger.hilt.internal.GeneratedComponentManagerHolder;
import dagger.hilt.internal.Preconditions;
import dagger.hilt.internal.UnsafeCasts;

import android.app.Activity;
import android.content.Context;
import android.content.ContextWrapper;
import android.os.Bundle;
import android.view.LayoutInflater;

import androidx.fragment.app.DialogFragment;
import androidx.lifecycle.ViewModelProvider;

public abstract class Hilt_BiometricInfoDialog extends DialogFragment implements GeneratedComponentManagerHolder {
  /**
   * Wrapper around the host context. It is created on the first attach or getContext call and
   * reused afterwards.
   */
  private ContextWrapper componentContext;

  /**
   * Read from the host context when the wrapper is created. While it is false, getContext returns
   * null whenever the fragment has no host context.
   */
  private boolean disableGetContextFix;

  /**
   * volatile so that the double-checked creation in getComponentManager publishes a fully built
   * manager to other threads.
   */
  private volatile FragmentComponentManager componentManager;

  private final Object componentManagerLock = new Object();

  /**
   * Makes inject run its body once, even though both onAttach overloads call it and attach can
   * happen more than once.
   */
  private boolean injected = false;

  Hilt_BiometricInfoDialog() {
  }

  /**
   * Passes the layout resource id to DialogFragment as the content view.
   */
  Hilt_BiometricInfoDialog(int contentLayoutId) {
    super(contentLayoutId);
  }

  public GeneratedComponentManager componentManager() {
    return getComponentManager();
  }

  protected FragmentComponentManager createComponentManager() {
    return new FragmentComponentManager(this);
  }

  @Override
  public final Object generatedComponent() {
    return getComponentManager().generatedComponent();
  }

  @Override
  public Context getContext() {
    // The host context is null before attach and after detach. Unless the flag turns this off,
    // null is returned rather than the cached wrapper.
    if (super.getContext() == null && !disableGetContextFix) {
      return null;
    }
    initializeComponentContext();
    return componentContext;
  }

  private void initializeComponentContext() {
    // Only the first call builds the wrapper, so a later attach keeps the first host's context;
    // this is why onAttach(Activity) compares activities.
    if (componentContext == null) {
      componentContext = FragmentComponentManager.createContextWrapper(super.getContext(), this);
      disableGetContextFix = FragmentGetContextFix.isFragmentGetContextFixDisabled(super.getContext());
    }
  }

  @Override
  public ViewModelProvider.Factory getDefaultViewModelProviderFactory() {
    return DefaultViewModelFactories.getFragmentFactory(this, super.getDefaultViewModelProviderFactory());
  }

  protected void inject() {
    if (!injected) {
      // The flag is set before injecting, so a re-entrant call during injection does nothing.
      injected = true;
      BiometricInfoDialog_GeneratedInjector injector = (BiometricInfoDialog_GeneratedInjector) generatedComponent();
      injector.injectBiometricInfoDialog((BiometricInfoDialog) UnsafeCasts.unsafeCast(this));
    }
  }

  @Override
  public void onAttach(Context context) {
    super.onAttach(context);
    initializeComponentContext();
    inject();
  }

  @Override
  public void onAttach(Activity activity) {
    super.onAttach(activity);
    final ContextWrapper wrappedContext = componentContext;
    // Fails if an existing wrapper belongs to a different activity, because the cached wrapper and
    // component are tied to the first host.
    Preconditions.checkArgument(wrappedContext == null || FragmentComponentManager.findActivity(wrappedContext) == activity, "onAttach called multiple times with different Context! Hilt Fragments should not be retained.");
    initializeComponentContext();
    inject();
  }

  @Override
  public LayoutInflater onGetLayoutInflater(Bundle savedInstanceState) {
    LayoutInflater inflater = super.onGetLayoutInflater(savedInstanceState);
    // Clones the inflater into a wrapped context, so inflated views receive the component-aware
    // context instead of the plain host one.
    return inflater.cloneInContext(FragmentComponentManager.createContextWrapper(inflater, this));
  }

  /**
   * Creates, if necessary, and returns the component manager.
   */
  public final FragmentComponentManager getComponentManager() {
    // The unlocked read skips the lock once the manager exists. The second check inside the lock
    // stops two threads from both creating a manager.
    if (componentManager == null) {
      synchronized (componentManagerLock) {
        if (componentManager == null) {
          componentManager = createComponentManager();
        }
      }
    }
    return componentManager;
  }
}
