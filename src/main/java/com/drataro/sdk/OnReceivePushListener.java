package com.drataro.sdk;

import android.content.Context;
import android.os.Bundle;

/**
 * Callback for a push delivered to the receiver.
 */
public interface OnReceivePushListener
{
    /**
     * Receives the pushed data as a Bundle, with the receiving Context.
     */
    boolean onReceivePush(Context context, Bundle data);
}
