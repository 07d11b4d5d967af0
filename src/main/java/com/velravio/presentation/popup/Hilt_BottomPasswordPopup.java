package com.velravio.presentation.popup;

import contextfix.ContextHelper;

import componentmanager.ComponentManager;

import components.ComponentManagerSource;
import components.ComponentResolver;
import components.GeneratedComponentManagerHolder;
import components.Preconditions;

import viewmodels.ViewModelFactories;

import android.app.Activity;
import android.content.Context;
import android.content.ContextWrapper;
import android.os.Bundle;
import android.view.LayoutInflater;

import androidx.lifecycle.ViewModelProvider;

import com.google.android.material.bottomsheet.BottomSheetDialogFragment;

/**
 * Base for BottomPasswordPopup that injects the popup through its generated component when it is
 * first attached.
 */
public abstract class Hilt_BottomPasswordPopup extends BottomSheetDialogFragment implements GeneratedComponentManagerHolder {
  private volatile ComponentManager componentManager;

  private final Object componentManagerLock = new Object();

  private boolean injected = false;

  Hilt_BottomPasswordPopup() {
  }

  Hilt_BottomPasswordPopup(int contentLayoutId) {
    super(contentLayoutId);
  }

  private ContextWrapper componentContext;

  private boolean disableGetContextFix;

  private void initializeComponentContext() {
    if (componentContext == null) {
      componentContext = ComponentManager.createContextWrapper(super.getContext(), /*wrapper=*/ this);
      disableGetContextFix = ContextHelper.shouldDisableGetContextFix(super.getContext());
    }
  }

  public ComponentManagerSource componentManager() {
    return componentManagerInternal();
  }

  protected ComponentManager createComponentManager() {
    return new ComponentManager(/*contextWrapper=*/ this);
  }

  @Override
  public final Object generatedComponent() {
    return componentManagerInternal().generatedComponent();
  }

  @Override
  public Context getContext() {
    // While detached this returns null like a plain fragment. If the helper disabled the fix, the
    // cached wrapper is returned instead.
    if (super.getContext() == null && !disableGetContextFix) {
      return null;
    }
    initializeComponentContext();
    return componentContext;
  }

  @Override
  public ViewModelProvider.Factory getDefaultViewModelProviderFactory() {
    return ViewModelFactories.wrap(
        this, super.getDefaultViewModelProviderFactory());
  }

  protected void inject() {
    // Both onAttach overloads call this and can run for one attach, so the flag keeps injection to
    // once per instance.
    if (!injected) {
      injected = true;
      ((BottomPasswordPopup_GeneratedInjector) generatedComponent()).injectBottomPasswordPopup((BottomPasswordPopup) ComponentResolver.resolve(this));
    }
  }

  @Override
  public void onAttach(Activity activity) {
    super.onAttach(activity);
    ContextWrapper componentContext = this.componentContext;
    // The wrapper stays bound to the first activity, so re-attaching to a different one fails
    // here.
    Preconditions.checkArgument(componentContext == null || ComponentManager.unwrapActivity(componentContext) == activity, "onAttach called multiple times with different Context! Hilt Fragments should not be retained.");

    initializeComponentContext();
    inject();
  }

  @Override
  public void onAttach(Context context) {
    super.onAttach(context);
    initializeComponentContext();
    inject();
  }

  @Override
  public LayoutInflater onGetLayoutInflater(Bundle savedInstanceState) {
    LayoutInflater inflater = super.onGetLayoutInflater(savedInstanceState);
    // Inflated views get a context tied to this fragment, so they can reach its component.
    return inflater.cloneInContext(ComponentManager.createInflaterContext(inflater, this));
  }

  public final ComponentManager componentManagerInternal() {
    // Double-checked locking. The volatile field makes the built manager visible to other threads.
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
