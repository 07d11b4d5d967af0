package app.resources2;

import com.velravio.R;

/**
 * Lottie animations in res/raw. Not final, so readers load the value at run time instead of an inlined constant; each reads R.
 */
public abstract class AnimationResources {

  public static int lottieAnimation = R.raw.lottie_animation;

  public static int pullRefresh = R.raw.pull_refresh;
}
