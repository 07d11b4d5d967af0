/*
 * A Success code turns on the activity's user agents, any other code finishes the activity, and
 * nothing happens once the activity is finishing.
 */
package com.velravio.presentation

import com.quavifen.api.Quavifen

class QuavifenResultHandler(private val activity: MainActivity) : (Quavifen.EvnetCode) -> Unit {
    override fun invoke(resultCode: Quavifen.EvnetCode) {
        if (activity.isFinishing) return
        when (resultCode) {
            Quavifen.EvnetCode.Success -> activity.setUserAgents(true)
            else -> activity.finish()
        }
    }
}
