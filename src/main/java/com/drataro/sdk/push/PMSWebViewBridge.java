/*
 * Exposes no methods or state, and its constructor ignores the context it is given.
 */
package com.drataro.sdk.push;

import android.content.Context;

import com.drataro.sdk.IPMSConsts;

public class PMSWebViewBridge implements IPMSConsts {

	public PMSWebViewBridge(Context context) {
	}
}
