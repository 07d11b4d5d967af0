package com.velravio.presentation.popup;

import M2.a_2;

import Q2.f_2;

import S2.b_2;
import S2.c_2;
import S2.d_2;

import android.app.Activity;
import android.content.Context;
import android.content.ContextWrapper;
import android.os.Bundle;
import android.view.LayoutInflater;

import androidx.fragment.app.e_2;
import androidx.lifecycle.ViewModelProvider;

public abstract class Hilt_ShakeGesturePopup extends e_2 implements c_2 {
  private ContextWrapper componentContext;

  private boolean disableGetContextFix;

  private volatile f_2 componentManager;

  private final Object componentManagerLock = new Object();

  private boolean injected = false;

  Hilt_ShakeGesturePopup() {
  }

  Hilt_ShakeGesturePopup(int contentLayoutId) {
    super(contentLayoutId);
  }

  public b_2 componentManager() {
    return getComponentManager();
  }

  protected f_2 createComponentManager() {
    return new f_2(this);
  }

  @Override
  public final Object generatedComponent() {
    return getComponentManager().generatedComponent();
  }

  @Override
  public Context getContext() {
    // This returns null while super has no context and disableGetContextFix is false. Otherwise it
    // returns the cached wrapper.
    if (super.getContext() == null && !disableGetContextFix) {
      return null;
    }
    initializeComponentContext();
    return componentContext;
  }

  private void initializeComponentContext() {
    // The wrapper is created on first use and kept, so a second attach must come from the same
    // activity.
    if (componentContext == null) {
      componentContext = f_2.b(super.getContext(), this);
      disableGetContextFix = a_2.a(super.getContext());
    }
  }

  @Override
  public ViewModelProvider.Factory getDefaultViewModelProviderFactory() {
    return P2.a_2.b(this, super.getDefaultViewModelProviderFactory());
  }

  protected void inject() {
    // The injected flag stops a second injection when both onAttach overloads run.
    if (!injected) {
      injected = true;
      ShakeGesturePopup_GeneratedInjector injector = (ShakeGesturePopup_GeneratedInjector) generatedComponent();
      injector.injectShakeGesturePopup((ShakeGesturePopup) S2.e_2.a(this));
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
    // The wrapper is captured before initializeComponentContext so the check compares against any
    // earlier attach. It is null the first time.
    final ContextWrapper wrappedContext = componentContext;
    d_2.c(wrappedContext == null || f_2.d(wrappedContext) == activity, "onAttach called multiple times with different Context! Hilt Fragments should not be retained.");
    initializeComponentContext();
    inject();
  }

  @Override
  public LayoutInflater onGetLayoutInflater(Bundle savedInstanceState) {
    LayoutInflater inflater = super.onGetLayoutInflater(savedInstanceState);
    return inflater.cloneInContext(f_2.c(inflater, this));
  }

  /**
   * Creates, if necessary, and returns the component manager.
   */
  public final f_2 getComponentManager() {
    // Double-checked locking on a volatile field. Only the first caller creates the manager.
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
