/*
 * Runs Hilt member injection for MainActivity once a Context exists. The constructor registers a
 * context-available listener that calls inject. inject casts this activity to the generated
 * component holder and passes it to MainActivityInjector.injectMainActivity.
 */
package com.velravio.presentation;

import dagger.hilt.internal.GeneratedComponentManagerHolder;
import dagger.hilt.internal.UnsafeCasts;

import android.content.Context;

import androidx.activity.contextaware.OnContextAvailableListener;

import app.page.InitActivityBase;

import app.modules.MainActivityInjector;

/**
 * Context 사용 가능 시점에 MainActivity 의존성 주입을 처리하는 액티비티
 */
public abstract class InjectableActivity extends InitActivityBase {
    private boolean injected = false;

    InjectableActivity() {
        registerContextListener();
    }

    private void registerContextListener() {
        addOnContextAvailableListener(
                new OnContextAvailableListener() {
                    @Override
                    public void onContextAvailable(Context context) {
                        inject();
                    }
                }
        );
    }

    @Override
    protected void inject() {
        if (!injected) {
            // The flag is set before injecting, so a repeated or reentrant call does nothing.
            injected = true;
            ((MainActivityInjector) ((GeneratedComponentManagerHolder) UnsafeCasts.unsafeCast(this)).generatedComponent()).injectMainActivity((MainActivity) UnsafeCasts.unsafeCast(this));
        }
    }
}
