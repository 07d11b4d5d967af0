package resources;

/**
 * View animations. Not final, so readers load the value at run time instead of an inlined constant; each reads R.
 */
public abstract class AnimResources {

  public static int swipe_left_to_right = R.anim.swipe_left_to_right;

  public static int swipe_right_to_left = R.anim.swipe_right_to_left;
}
