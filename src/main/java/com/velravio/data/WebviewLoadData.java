/*
 * Bundles a scroll web view, a handler and a time value so they can travel together; the
 * constructor sets all three public fields.
 */
package com.velravio.data;

import android.os.Handler;

import com.velravio.presentation.web.jsinterface.WebScrollView;

public class WebviewLoadData {

    public WebScrollView webview;
    public Handler handler;
    public int time = 0;

    public WebviewLoadData(WebScrollView web, Handler handler, int time){
        this.webview = web;
        this.handler = handler;
        this.time = time;
    }
}
