/*
 * Base dialog that connects ShakeGesturePopup to a fragment-scoped dependency component. On attach
 * it wraps the host context once and then injects the subclass once through the generated
 * component. That component comes from a manager that getComponentManager builds lazily on first
 * use. getContext and onGetLayoutInflater hand out wrapped contexts rather than the raw host ones,
 * and the default view model factory goes through the same component machinery.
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

public abstract class Hilt_ShakeGesturePopup extends DialogFragment implements GeneratedComponentManagerHolder {
  /**
   * Host context wrapper, built on the first attach or getContext call and then reused.
   */
  private ContextWrapper componentContext;

  /**
   * Taken from the host context when the wrapper is built. While it is false, getContext yields
   * null whenever the fragment has no host context.
   */
  private boolean disableGetContextFix;

  /**
   * volatile so that getComponentManager's double-checked creation publishes a fully constructed
   * manager across threads.
   */
  private volatile FragmentComponentManager componentManager;

  private final Object componentManagerLock = new Object();

  /**
   * Keeps injection to a single run, although both onAttach overloads call inject and attach may
   * repeat.
   */
  private boolean injected = false;

  Hilt_ShakeGesturePopup() {
  }

  /**
   * Forwards the content layout resource id to DialogFragment.
   */
  Hilt_ShakeGesturePopup(int contentLayoutId) {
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
    // With no host context (before attach or after detach), null is returned instead of the cached
    // wrapper, unless the flag disables this.
    if (super.getContext() == null && !disableGetContextFix) {
      return null;
    }
    initializeComponentContext();
    return componentContext;
  }

  private void initializeComponentContext() {
    // Only the first call creates the wrapper, so later attaches keep the first host's context;
    // onAttach(Activity) guards against a different activity.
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
      // Setting the flag first means a re-entrant call made during injection returns without
      // injecting again.
      injected = true;
      ShakeGesturePopup_GeneratedInjector injector = (ShakeGesturePopup_GeneratedInjector) generatedComponent();
      injector.injectShakeGesturePopup((ShakeGesturePopup) UnsafeCasts.unsafeCast(this));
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
    // Throws when a wrapper already exists for another activity, since the cached wrapper and
    // component stay bound to the first host.
    Preconditions.checkArgument(wrappedContext == null || FragmentComponentManager.findActivity(wrappedContext) == activity, "onAttach called multiple times with different Context! Hilt Fragments should not be retained.");
    initializeComponentContext();
    inject();
  }

  @Override
  public LayoutInflater onGetLayoutInflater(Bundle savedInstanceState) {
    LayoutInflater inflater = super.onGetLayoutInflater(savedInstanceState);
    // Clones the inflater into a wrapped context, so inflated views get the component-aware
    // context rather than the plain host context.
    return inflater.cloneInContext(FragmentComponentManager.createContextWrapper(inflater, this));
  }

  /**
   * Creates, if necessary, and returns the component manager.
   */
  public final FragmentComponentManager getComponentManager() {
    // The read outside the lock avoids locking once the manager is built. The re-check inside the
    // lock prevents two threads from each creating one.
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
