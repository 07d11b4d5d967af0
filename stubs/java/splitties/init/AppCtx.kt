// Stand-in for splitties-appctx (com.louiscad.splitties, not served by Maven Central here):
// the application context holder, with only the members this project calls.
package splitties.init

import android.content.Context

private var ctx: Context? = null

/** The application context; set once by [injectAsAppCtx], as the real library's provider does. */
val appCtx: Context get() = ctx ?: error("appCtx not injected")

fun Context.injectAsAppCtx() {
    ctx = applicationContext ?: this
}
