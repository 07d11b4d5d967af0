// Stand-in for the Naver login SDK (com.navercorp.nid:oauth), which Maven Central does not serve:
// its Context extension telling whether the context's activity is finishing.
package com.navercorp.nid.progress

import android.app.Activity
import android.content.Context

val Context.isFinishing: Boolean
    get() = (this as? Activity)?.isFinishing ?: false
