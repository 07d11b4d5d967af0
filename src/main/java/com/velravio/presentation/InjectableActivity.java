package com.velravio.presentation;

import S2.c_2;
import S2.e_2;

import android.content.Context;

import androidx.activity.contextaware.OnContextAvailableListener;

import app.page.InitActivityBase;

import di.ActivityComponent;

/**
 * Context 사용 가능 시점에 MainActivity 의존성 주입을 처리하는 액티비티
 */
public abstract class InjectableActivity extends InitActivityBase {
    private boolean injected = false;

    /**
     * Injection is tied to the moment a Context becomes available, which is the earliest point it
     * can run.
     */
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
        // The flag makes injection happen at most once, however often inject() is called.
        if (!injected) {
            injected = true;
            ((ActivityComponent) ((c_2) e_2.a(this)).generatedComponent()).inject((MainActivity) e_2.a(this));
        }
    }
}
