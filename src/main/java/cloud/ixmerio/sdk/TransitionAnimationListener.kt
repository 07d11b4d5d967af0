/*
 * Hides the transition image view when an animation ends, and ignores start and repeat events.
 */
package cloud.ixmerio.sdk

import android.view.View
import android.view.animation.Animation
import androidx.lifecycle.lifecycleScope
import kotlinx.coroutines.launch

class TransitionAnimationListener(private val activity: VideoViewActivity) :
    Animation.AnimationListener {
    override fun onAnimationStart(animation: Animation?) {

    }

    override fun onAnimationEnd(animation: Animation?) {
        // lifecycleScope dispatches on the main thread and skips the hide once the activity's
        // lifecycle is destroyed.
        activity.lifecycleScope.launch {
            activity.transitionImageView.visibility = View.GONE
        }
    }

    override fun onAnimationRepeat(animation: Animation?) {
    }

}
